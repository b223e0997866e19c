/*
 * Application subclass that initializes the app's libraries at launch and acts as a process-wide
 * store for login, location, user and configuration state. onCreate sets up storage, maps, image
 * loading, crash reporting, sharing and the WeChat API, then loads persisted values.
 * reloadPreferences restores the session strings and derives isLogin, and readConfigurations
 * restores the order id, the configuration flag and the device id. Login and configuration state
 * live in static fields shared by every caller, while most user and location values are instance
 * fields with no persistence. Push messages reach DemoHandler through sendMessage and are routed
 * by code in doMsgCode, which either opens a web page or posts EventBus events.
 */
package com.galsatix.hzbc.base;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.bean.ParkingDetailInfo;
import com.galsatix.hzbc.bean.SwitchConfigurationInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.event.NewYearRedEnvelopesEvent;
import com.galsatix.hzbc.event.ParkingingEvent;
import com.galsatix.hzbc.helper.JsHelper;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.hzbc.util.ConfigurationFileUtils;
import com.galsatix.hzbc.util.IdentificationUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import io.dcloud.application.DCloudApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 创建公共全局的
 */

public class GlobalApplication extends DCloudApplication {
    private static final String TAG = "ToolUtils";
    private String locationAddress = "";
    private String locationRegion = "";
    private String locationCity = "";
    private String serachLocationAddress = "";
    /**
     * locationLatitude and locationLongtitude hold the fix read by queryLocationData or values
     * from their setters, and stay 0.0 when no fix was found; roadsLatitude and roadsLongtitude
     * are changed only through their setters.
     */
    private double locationLatitude, locationLongtitude,roadsLatitude,roadsLongtitude;//路线搜索位置

    /**
     * Static JSON text restored from USERINFO. getUserName, getLoginUserId, getThirdUserId and
     * getUserTelPhone parse it again on each call, so an empty value makes each of them fall back.
     */
    private static String userInfo = "";//登陆后用户的数据（真实用户数据）
    /**
     * Returned by getLoginUserId while userInfo is empty or lacks userId; a successful parse
     * overwrites it, and that id is kept if later parsing fails.
     */
    private String userId = "noLoginUserId";
    private String userName = "";
    private static String md5Key = "";//登陆后拿到的值
    private static String clientId = "";//个推设备标识
    private static String token = "";//登陆后拿到的值
    private ParkingDetailInfo mEndParkInfo;
    private static String loginParameter;
    /**
     * Derived in reloadPreferences from md5Key, userInfo and token; setIsLogin changes it only in
     * memory until the next reload.
     */
    private static boolean isLogin;//是否登陆
    private boolean isParking = false;//默认未处在停车状态

    private String cftH5Url = "";//存放财付通url
    private String userTel = "";//用户手机号
    private String userMoneyCount = "";//用户充值实际的余额
    private String userMoneyLevel = "";//用户的月卡月份
    private String userBalance = "";//用户的余额
    private String UserCoupon = "";//用户的卡券
    private String UserUnReadMsgCount = "";//用户的未读消息数量
    private String userNickName = "";

    /**
     * Restored from PARKING_OVER_TIME_ORDERID at launch and written through by its setter, so it
     * survives restarts.
     */
    private String parkingOverTimeOrderId = "";
    /**
     * Gates code 40001 in doMsgCode: while this is false, that push is ignored.
     */
    public static boolean isClose = true;
    public static boolean hasMyDot;
    public static boolean showTipOverTime = true;

    /**
     * Runs once per process. The handler is created here so that sendMessage has a target, and
     * readConfigurations must run before the two checks at the end because they read the
     * whetherLoadConfiguration and deviceId values it loads.
     */
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        SDKInitializer.initialize(this);
        JsHelper.setContext(this);
        initImageLoader();
        Fresco.initialize(this);
        queryLocationData();//默认打开应用获取一遍位置信息
        // The handler is static, so this check keeps a single instance; it is built on the main
        // thread, so it handles messages on the main looper.
        if (handler == null) {
            handler = new DemoHandler();
        }
        reloadPreferences();
        //Bugly初始化
        initBugly();

        /**
         * 微信调用startActivityForResult 分享时需注册
         */
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // getApi returns this instance, which stays null until this point of onCreate has run.
        api.registerApp("YOUR_WX_APP_ID");
        //友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Keys for the WeChat and QQ share platforms are set before UMShareAPI.get(this) obtains
        // the share API.
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMShareAPI.get(this);

        // Resets the new-year flag and loads whetherLoadConfiguration and deviceId, which the next
        // two checks depend on.
        readConfigurations();//读取缓存到本地的文件

        //获取配置文件
        if (!whetherLoadConfiguration) getSwitchConfiguration();
        // A device id is generated only when none was stored, then persisted under DEVICE_ID, so
        // later launches reuse the same value.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = IdentificationUtils.getPhoneSign(this);
            PreferencesUtils.putAppString(GlobalApplication.this.getInstance(), "DEVICE_ID", deviceId);

        }

    }

    /**
     * NEW_YEAR_RED_ENVELOPES_STATUS is forced to false on every launch, so it becomes true only
     * after a 40001 push arrives in the current process while isClose is true.
     */
    private void readConfigurations() {
        //获取本地缓存的信息
        parkingOverTimeOrderId = PreferencesUtils.getAppString(this, "PARKING_OVER_TIME_ORDERID", "");
        PreferencesUtils.putAppBoolean(this, "NEW_YEAR_RED_ENVELOPES_STATUS", false);
        whetherLoadConfiguration = PreferencesUtils.getAppBoolean(this, "WHETHERORNOT_LOAD_CONFIGURATION", false);
        deviceId = PreferencesUtils.getAppString(this.getInstance(), "DEVICE_ID", "");
    }

    /**
     * 加载读取持久化数据
     */
    public static void reloadPreferences() {
        // Static so that login and logout code can refresh the shared session after writing
        // preferences; clearPreferences relies on it to drop the in-memory values.
        clientId = PreferencesUtils.getAppString(getInstance(), "PUSH_CLIENTID_FLAG");
        md5Key = PreferencesUtils.getAppString(getInstance(), "MD5KEY");
        token = PreferencesUtils.getAppString(getInstance(), "TOKEN");
        userInfo = PreferencesUtils.getAppString(getInstance(), "USERINFO");
        loginParameter = PreferencesUtils.getAppString(getInstance(), "LOGINPARAMETER");
        // A session counts as logged in only when md5Key, userInfo and token are all non-empty;
        // loginParameter and clientId do not affect it. For example, a stored token with an empty
        // USERINFO gives isLogin false.
        if (!StringUtils.isEmpty(md5Key) && !StringUtils.isEmpty(userInfo) && !StringUtils.isEmpty(token)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    /**
     * Parses userName from userInfo on each call. On a parse failure or a missing key, the last
     * name read successfully is returned, which is "" until one parse succeeds.
     */
    public String getUserName() {
        //获取姓名字段
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            userName = jsonObject.getString("userName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userName;
    }

    /**
     * 清空数据
     */
    public static void clearPreferences() {
        // Only these four session keys are blanked; PUSH_CLIENTID_FLAG, DEVICE_ID and the other
        // keys are kept. The following reload then sets isLogin to false.
        PreferencesUtils.putAppString(getInstance(), "MD5KEY", "");
        PreferencesUtils.putAppString(getInstance(), "TOKEN", "");
        PreferencesUtils.putAppString(getInstance(), "USERINFO", "");
        PreferencesUtils.putAppString(getInstance(), "LOGINPARAMETER", "");
        reloadPreferences();
    }


    /**
     * Reads a cached fix once without requesting updates. getProviders(true) lists only enabled
     * providers, and GPS is preferred over network when both are enabled.
     */
    private void queryLocationData() {
        // 定位获取坐标系
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果GPS可用
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果NetWork可用
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // 没有可用的位置提供器，不获取位置
            return;
        }
        //获取最后一次已知的位置
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // getLastKnownLocation returns null when the provider has no cached fix; the coordinates
        // then keep their previous values, which are 0.0 on first launch.
        if (location != null) {
            locationLatitude = location.getLatitude();
            locationLongtitude = location.getLongitude();
            locationCity = location.getProvider();
        }
    }

    //路线搜索的目标位置
    public double getRoadsLatitude() {
        return roadsLatitude;
    }

    /**
     * The route-search target is held only in memory and is not restored on restart.
     */
    public void setRoadsLatitude(double roadsLatitude) {
        this.roadsLatitude = roadsLatitude;
    }

    public double getRoadsLongtitude() {
        return roadsLongtitude;
    }

    public void setRoadsLongtitude(double roadsLongtitude) {
        this.roadsLongtitude = roadsLongtitude;
    }

    public String getParkingOverTimeOrderId() {
        return parkingOverTimeOrderId;
    }

    /**
     * 设置停车超时需要显示的文案对应的orderId
     *
     * @param parkingOverTimeOrderId
     */
    public void setParkingOverTimeOrderId(String parkingOverTimeOrderId) {
        // Writes through to preferences so that readConfigurations restores the value on the next
        // launch.
        this.parkingOverTimeOrderId = parkingOverTimeOrderId;
        PreferencesUtils.putAppString(this, "PARKING_OVER_TIME_ORDERID", parkingOverTimeOrderId);
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 设置是否是登陆状态
     */
    public void setIsLogin(boolean login) {
        // Changes only the static in-memory flag; the next reloadPreferences or clearPreferences
        // call recomputes it from the stored values.
        isLogin = login;
    }


    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongtitude() {
        return locationLongtitude;
    }

    public void setLocationLongtitude(double locationLongtitude) {
        this.locationLongtitude = locationLongtitude;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationRegion() {
        return locationRegion;
    }

    public void setLocationRegion(String locationRegion) {
        this.locationRegion = locationRegion;
    }

    /**
     * Uses the same parsing as getUserName: an empty or invalid userInfo yields "noLoginUserId"
     * until a userId has been parsed once, and after that the parsed id is kept on later failures.
     */
    public String getLoginUserId() {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            userId = jsonObject.getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }


    public ParkingDetailInfo getmEndParkInfo() {
        return mEndParkInfo;
    }


    public String getClientId() {
        return clientId;
    }

    /**
     * Writes the static field, so every caller sees the new id. The id is not stored in
     * preferences here, and reloadPreferences replaces it with the PUSH_CLIENTID_FLAG value.
     */
    public void setClientId(String clientId) {
        GlobalApplication.clientId = clientId;
    }

    public String getToken() {
        return token;
    }

    public String getMd5Key() {
        return md5Key;
    }

    /**
     * Static so that sendMessage can reach it; it stays null until onCreate creates it, so
     * sendMessage must not be called before then.
     */
    private static DemoHandler handler;


    /**
     * Posts to the main-thread handler, so the message is handled on the main thread whichever
     * thread calls this.
     */
    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * An inner class, so it can call doMsgCode and write clientId on the application instance.
     */
    public class DemoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A what of 0 carries a JSON string with msgCode and msgId, and a what of 1 carries
            // the client id as a String; other values are dropped.
            switch (msg.what) {
                case 0:// 桌面信息信息
                    // Any failure, such as a non-String obj or a missing key, is caught and
                    // logged, so one bad message does not crash the handler.
                    try {
                        String obj = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(obj);
                        String msgCode = jsonObject.getString("msgCode");
                        String msgId = jsonObject.getString("msgId");
                        doMsgCode(msgCode, msgId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:// 获取CID
                    // Updates the client id in memory only.
                    clientId = (String) msg.obj;
                    break;
                default:
                    break;
            }
        }
    }

    public String getSerachLocationAddress() {
        return serachLocationAddress;
    }

    public void setSerachLocationAddress(String serachLocationAddress) {
        this.serachLocationAddress = serachLocationAddress;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean isParking() {
        return isParking;
    }

    public String getLoginParameter() {
        return loginParameter;
    }

    public void setLoginParamter(String parameter) {
        loginParameter = parameter;
    }

    public void setIsParking(boolean isParking) {
        this.isParking = isParking;
    }

    public String getCftH5Url() {
        return cftH5Url;
    }

    public void setCftH5Url(String cftH5Url) {
        this.cftH5Url = cftH5Url;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserMoneyLevel() {
        return userMoneyLevel;
    }

    public void setUserMoneyLevel(String userMoneyLevel) {
        this.userMoneyLevel = userMoneyLevel;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getUserCoupon() {
        return UserCoupon;
    }

    public void setUserCoupon(String userCoupon) {
        UserCoupon = userCoupon;
    }

    public String getUserMoneyCount() {
        return userMoneyCount;
    }

    public void setUserMoneyCount(String userMoneyCount) {
        this.userMoneyCount = userMoneyCount;
    }

    public String getUserUnReadMsgCount() {
        return UserUnReadMsgCount;
    }

    public void setUserUnReadMsgCount(String userUnReadMsgCount) {
        UserUnReadMsgCount = userUnReadMsgCount;
    }

    private String thirdUserId = "";

    /**
     * Follows the same pattern: it returns the last parsed thirdUserId, or "" before any parse
     * succeeds.
     */
    public String getThirdUserId() {
        //获取微信返回字段
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            thirdUserId = jsonObject.getString("thirdUserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thirdUserId;
    }

    /**
     * Uses a local variable, unlike the other parsers, so any failure returns "" rather than an
     * earlier number.
     */
    public String getUserTelPhone() {
        //获取手机号字段
        String mobile = "";
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            mobile = jsonObject.getString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mobile;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public static boolean isWhetherLoadConfiguration() {
        return whetherLoadConfiguration;
    }

    /**
     * Sets the static flag through this and persists it, so both the current process and later
     * launches skip getSwitchConfiguration.
     */
    public void setWhetherLoadConfiguration(boolean whetherLoad) {
        this.whetherLoadConfiguration = whetherLoad;
        PreferencesUtils.putAppBoolean(this, "WHETHERORNOT_LOAD_CONFIGURATION", whetherLoad);
    }

    /**
     * Codes not listed fall through with no action. Code 6000 opens WebViewActivity, and
     * FLAG_ACTIVITY_NEW_TASK is required because an Application context starts activities outside
     * any task. Codes 6001 and 6004 post ParkingingEvent with true and false respectively.
     */
    private void doMsgCode(String msgCode, String msgId) {
        switch (msgCode) {
            case "6000":
                // 活动详情 缴费
                String url = Constants.WEBVIEW_MSG_URL + "msgId=" + msgId + "&token=" + token + "&md5key=" + md5Key;
                Intent in = new Intent();
                in.setClass(GlobalApplication.this, WebViewActivity.class);
                in.putExtra("WEBVIEW_URL_INTENT", url);
                in.putExtra("WEBVIEW_CAN_BANCK_INTENT", false);
                in.putExtra("WEBVIEW_UPDATE_TITLE_NAME", true);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
            case "6001":
                // 进场
                EventBus.getDefault().post(new ParkingingEvent(true));
                break;
            case "6004":
                // 离场
                EventBus.getDefault().post(new ParkingingEvent(false));
                break;
            case "40001":

                // The status is persisted before the event is posted, so a subscriber that reads
                // NEW_YEAR_RED_ENVELOPES_STATUS sees true.
                if (isClose){
                    //新年红包的状态
                    PreferencesUtils.putAppBoolean(this, "NEW_YEAR_RED_ENVELOPES_STATUS", true);
                    // 个推抢红包
                    EventBus.getDefault().post(new NewYearRedEnvelopesEvent(true));
                }
                break;


        }
    }

    /**
     * 微信IWXAPI
     */
    public static IWXAPI api;

    public static IWXAPI getApi() {
        return api;
    }

    /**
     * 初始化ImageLoader配置
     */
    private void initImageLoader() {
        // This must run before any ImageLoader display call, because the singleton is initialized
        // here.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                this);

        // 2 * 1024 * 1024 = 2,097,152 bytes, used both for the frequency-limited memory cache and
        // as the memory cache size.
        int cacheSize = 2 * 1024 * 1024;
        // Decoded images kept in memory are capped at 480 x 800. The disc cache is limited to 50 *
        // 1024 * 1024 = 52,428,800 bytes and 100 files, downloads use a 5000 ms connect and a
        // 30000 ms read timeout, LIFO loads the newest requests first, and threads run at
        // NORM_PRIORITY - 2, which is 3.
        config.memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    private String appID = "YOUR_BUGLY_APP_ID"; // TODO 替换为你的应用ID
    private boolean isDebug = true;//在公测调试阶段，可以开启调试模式，把运行时日志打印到logcat中，开发者可以方便地查看SDK日志和定位问题。发布到线上，调试模式修改为false

    /**
     * Limits crash uploads to the main process: setUploadProcess receives true when the process
     * name equals the package name, or when the name could not be read (null).
     */
    private void initBugly() {
        /**
         * 第三个参数为SDK调试模式开关，调试模式的行为特性如下：
         * 输出详细的Bugly SDK的Log；
         * 每一条Crash都会被立即上报；
         * 自定义日志将会在Logcat中输出。
         * 建议在测试阶段建议设置成true，发布时设置为false。
         */
        Context context = this.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, appID, isDebug, strategy);
    }

    /**
     * Reads /proc/<pid>/cmdline, whose arguments are NUL-separated with no newline, so readLine
     * returns the whole content. trim() then strips the trailing NUL characters, since they fall
     * below the space character. Returns null when the file cannot be read.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Closing happens in finally, so the reader is released after a successful return as
            // well as after a failure.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Static and shared: restored by readConfigurations and set to true only after a parsed switch
     * list has been saved.
     */
    public static boolean whetherLoadConfiguration = false; // 是否加载配置（之前获取过配置文件）
    public static boolean hadShowCarDialog = false;

    /**
     * 获取后台配置文件
     */
    private void getSwitchConfiguration() {
        // Sends an empty JSON object {} to QUERY_SWITCH_LIST. The response is expected to hold
        // data containing functionList, an array of objects each with fid and name. getString
        // returns the text of nested values, so data and functionList may be either objects or
        // JSON-encoded strings.
        try {
            JSONObject requestObject = new JSONObject();
            String json = requestObject.toString();
            HttpUtils.sendHttpRequest(Constants.QUERY_SWITCH_LIST, json, new CommonHttpCallback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    // A non-success status throws before the body is read, so the flag stays false
                    // and the next launch sends the request again.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    String resultStr = response.body().string();
                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String functionList = dataObject.getString("functionList");
                            JSONArray jsonArray = new JSONArray(functionList);
                            ArrayList<SwitchConfigurationInfo> list = new ArrayList<>();
                            // Every element must have both fid and name; one missing key aborts
                            // the whole list through the catch below, so nothing is saved.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SwitchConfigurationInfo info = new SwitchConfigurationInfo();
                                JSONObject switchObject = jsonArray.getJSONObject(i);
                                info.setFid(switchObject.getString("fid"));
                                info.setName(switchObject.getString("name"));
                                list.add(info);
                            }

                            ConfigurationFileUtils.saveSwitchList(list, GlobalApplication.this.getApplicationContext());
                            // The flag is set only after the list is saved, so if saving throws,
                            // it stays false.
                            GlobalApplication.this.setWhetherLoadConfiguration(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // On a network failure nothing is recorded, so whetherLoadConfiguration stays
                // false and the next launch repeats the request.
                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOpenMall;

    /**
     * Persisted under DEVICE_ID; it is empty until readConfigurations loads it or onCreate
     * generates it.
     */
    public static String deviceId = ""; //保存客户端设备id
}
