/*
 * Drives the app's home screen. It shows a banner area, cards for ongoing parking, arrears and
 * charging orders, up to three nearby car parks, up to three news items, a chain of start-up
 * dialogs and a row of entry buttons that open web pages. initView binds views and click handlers
 * and registers with EventBus, and initData builds the shared lists and adapters, prepares the
 * Baidu location client and fires the first network queries. The query methods send requests
 * through HttpUtils and, on the UI thread, parse each reply into one of the shared lists or a
 * dialog before refreshing its view. Location fixes feed the nearby-park query, Timers post to a
 * Handler for the card carousel and the five-minute status refresh, and onDestroy stops these.
 */
package com.galsatix.hzbc.activity.homepage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.CaptureActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.surround.MyOrientationListener;
import com.galsatix.hzbc.adapter.InParkingAdapter;
import com.galsatix.hzbc.adapter.MainNearParkingAdapter;
import com.galsatix.hzbc.adapter.MainNewsAdapter;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.BannerAdInfo;
import com.galsatix.hzbc.bean.LatLonPointBean;
import com.galsatix.hzbc.bean.MainNewsInfo;
import com.galsatix.hzbc.bean.ParkingNewInfo;
import com.galsatix.hzbc.bean.ParkingStatusInfo;
import com.galsatix.hzbc.bean.TipBean;
import com.galsatix.hzbc.bean.VersionInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.enums.ParkingOrderStatus;
import com.galsatix.hzbc.enums.ParkingOrderType;
import com.galsatix.hzbc.event.ParkingingEvent;
import com.galsatix.hzbc.event.ShowSurrounFragmentEvent;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.hzbc.util.ConfigurationFileUtils;
import com.galsatix.hzbc.util.MapDecryptUtil;
import com.galsatix.hzbc.util.MapUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.hzbc.view.CompoundListView;
import com.galsatix.hzbc.view.ImageCycleView;
import com.galsatix.hzbc.view.NavigationPopupWindow;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;
import com.galsatix.jsjklibrary.connective.HttpPostRequestCommon;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.GeneralUtil;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.ListUtils;
import com.galsatix.jsjklibrary.utils.TimeUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomepageFragment extends BaseJSJKFragment implements OnGetGeoCoderResultListener {


    /**
     * Application object cast from the activity's application context in initData; it carries
     * login state, token, client id, the last location and flags such as hadShowCarDialog and
     * isOpenMall. It is null until initData runs, which is why onResume and setUserVisibleHint
     * test it first.
     */
    private GlobalApplication mContext;

    private ScrollView mScrollHomePage;

    /**
     * ***************************************广告轮播***************************************
     */
    private ImageCycleView mAdView;
    /**
     * Banner entries filled by queryAdData; when it is empty, initAd adds one placeholder entry
     * holding only a drawable resource, so the list handed to the ad views has at least one item.
     */
    private ArrayList<BannerAdInfo> mBannerAdInfoList;
    /**
     * Image loader used by loadSingleAdView for remote banner images; built in initData from the
     * application context.
     */
    private HttpPostRequestCommon mHttpPostRequestCommon;
    /**
     * Decode options set by initBitmapConfig and used when a single banner is read from a local
     * file.
     */
    private BitmapFactory.Options mOptions;

    /**
     * ***************************************Map 相关***************************************
     */
    private static final long REFRESH_PARKING_DATA_TIME = 5 * 60 * 1000;

    /**
     * True until the first fix whose raw longitude is above 1 arrives; only that fix triggers the
     * reverse geocode and the nearby-park query inside the location listener.
     */
    private boolean isFirstLocate = true;
    /**
     * Last converted location; onResume and setUserVisibleHint re-query nearby parks from it once
     * it is set and skip that query while it is still null.
     */
    private LatLng mCurrntLocation;
    /**
     * Started by requestSdcardSuccess after the location permission is granted and stopped in
     * onDestroy; initMapViewData sets it to deliver a fix to MyLocationListener every 3000 ms.
     */
    private LocationClient mLocationClient;
    /**
     * Zoom level handed to the MapStatus builder on the first fix.
     */
    private float zoomNum = 17;
    private BDLocationListener mMyLocListener = new MyLocationListener();

    private MyLocationConfiguration.LocationMode mCurrentMode;

    private MyOrientationListener mMyOrientationListener;

    /**
     * Latest fix after MapUtils.convertAmpToBaiduLoc; the listener copies it into mCurrntLocation
     * and onto the application object.
     */
    private LatLng baiduLatLng;
    /**
     * Created in initMapViewData with this fragment as its result listener; the location listener
     * issues one reverse geocode through it on the first fix.
     */
    private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

    /**
     * ***************************************停车状态相关***************************************
     */
    private RelativeLayout mRlOweOrderCell;
    /**
     * Holds the arrears text written by queryParkingStatus.
     */
    private TextView mTvOweOrderValue;
    /**
     * Pages through mInParkingList, one page per ongoing parking order; its adapter is replaced on
     * every status reply.
     */
    private ViewPager mViewPageParkingStatus;
    /**
     * Number of ongoing parking orders at the last status reply; the Handler wraps the carousel
     * position back to 0 once it passes itemCount - 1.
     */
    private int itemCount;

    /**
     * Holds one indicator dot per ongoing order; setImageResources removes and rebuilds its
     * children on each call.
     */
    private LinearLayout mLlParkingDot;
    /**
     * Dot views indexed like the ViewPager pages; onPageSelected indexes it by page position, so
     * its length has to match mInParkingList, which setImageResources keeps in step.
     */
    private ImageView mParkingDotImg[];
    /**
     * Recreated on each status reply with a refresh callback that re-runs queryParkingStatus for a
     * logged-in user.
     */
    private InParkingAdapter mInParkingPagerAdapter;
    /**
     * Page the carousel Handler shows next; reset to 0 whenever a reply brings two or more orders.
     */
    private int mInParkingCurrentPosition;

    /**
     * Ongoing parking orders (status "03") from the last reply; cleared before each parse.
     */
    private ArrayList<ParkingStatusInfo> mInParkingList;
    /**
     * Charging orders; queryChargeStatus puts at most one entry here, and showChargeDetail and the
     * card click read index 0.
     */
    private ArrayList<ParkingStatusInfo> mInChargeList;
    /**
     * Five-minute status refresh timer; non-null while running and nulled by
     * stopRefreshParkingDataTimer so it can be created again.
     */
    private Timer freshTimer;
    /**
     * Parking status card, visible when the last reply held at least one ongoing order and hidden
     * when it held none, when ordlist was "null" or when the user is logged out.
     */
    private RelativeLayout mRlParkingStatus;

    /**
     * Rotation animation loaded by initAnmi from anim_round_rotate and given a linear interpolator
     * so it turns at a constant speed.
     */
    private Animation mQueryLocationAnimation;

    /**
     * Shown instead of mAdView when there is exactly one banner entry; a tap on it opens that
     * banner's target through onClick.
     */
    private ImageView mImgviewSingleAdView;

    /**
     * ***************************************附近车场列表相关***************************************
     */

    private TextView mTvNearParkingNum;
    /**
     * Nearby park list; its adapter is set in initData and set again after every successful reply.
     */
    private CompoundListView mListNearParkingView;
    private MainNearParkingAdapter mNearParkingAdapter;
    /**
     * Nearby parks on screen, capped at three entries by queryParkingInfoList; the list object is
     * created once and refilled in place, and onClick reads index 0 for park details and
     * navigation.
     */
    private ArrayList<ParkingNewInfo> mParkingList;

    /**
     * ***************************************资讯列表相关***************************************
     */
    private RelativeLayout mRlMainNews;
    private CompoundListView mListNewsView;
    private MainNewsAdapter mNewsAdapter;
    /**
     * At most three news items from queryNewsList, cleared and refilled in place for mNewsAdapter.
     */
    private ArrayList<MainNewsInfo> mNewsInfoList;

    /**
     * ***************************************版本更新相关***************************************
     */
    private AlertDialog mUpdateDialog;

    /**
     * ***************************************无附近车场数据***************************************
     */
    private RelativeLayout mRlMapItemNoData;

    /**
     * ***************************************优惠券相关***************************************
     */
    private AlertDialog mCouponDialog;
    /**
     * ***************************************充电状态信息***************************************
     */
    private RelativeLayout mRlChargeStatus;
    /**
     * Charging-duration label rewritten once a second by TimerUpTask.
     */
    private TextView mTvChargeTime;
    /**
     * Seconds between the charging start time and the reply time, from
     * TimeUtils.subtractDateForSecond; seeds the TimerUpTask counter.
     */
    private int intervalTimeStamp;
    /**
     * Runs TimerUpTask once a second; cancelled and replaced on each showChargeDetail call and
     * cancelled in onDestroy.
     */
    private Timer mChargeTimer;

    /**
     * Last arrears order (status "04" or "08") met in the status reply; queryParkpayssn reads it
     * when exactly one arrears order exists.
     */
    private ParkingStatusInfo mParkOweInfo;
    /**
     * Arrears orders counted in the last status reply; onClick uses 1 versus more than 1 to choose
     * between the direct cashier and the record list.
     */
    private int oweParkOrderNum = 0;

    /**
     * Binds the home layout's views and routes their taps to onClick, with this fragment as the
     * click listener.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread
        // receives ParkingingEvent posts.
        EventBus.getDefault().register(this);
        // The content view has to be set before findContentViewById can find the children looked
        // up below.
        setCustomView(R.layout.activity_home_page);
        mScrollHomePage = (ScrollView) findContentViewById(R.id.scroll_home_page);

        mImgviewSingleAdView = (ImageView) findContentViewById(R.id.imgview_single_ad_view);

        mAdView = (ImageCycleView) findContentViewById(R.id.ad_view);

        mRlOweOrderCell = (RelativeLayout) findContentViewById(R.id.rl_owe_order_cell);
        mTvOweOrderValue = (TextView) findContentViewById(R.id.tv_owe_order_value);

        mViewPageParkingStatus = (ViewPager) findContentViewById(R.id.vp_parking_status_detail);

        mRlParkingStatus = (RelativeLayout) findContentViewById(R.id.rl_parking_status);
        // 底部原点图片加载
        mLlParkingDot = (LinearLayout) findContentViewById(R.id.ll_parking_dot);

        // 查看附近停车场
        mTvNearParkingNum = (TextView) findContentViewById(R.id.tv_near_parking_num);
        // onClick posts ShowSurrounFragmentEvent(true) for this view, but only once nearby parks
        // are loaded.
        mTvNearParkingNum.setOnClickListener(this);

        mRlMainNews = (RelativeLayout) findContentViewById(R.id.rl_main_news);
        mListNewsView = (CompoundListView) findContentViewById(R.id.list_main_news_view);
        mListNearParkingView = (CompoundListView) findContentViewById(R.id.list_near_parking_view);
        mRlMapItemNoData = (RelativeLayout) findContentViewById(R.id.rl_map_item_no_data);

        /** ------------------------------------------下方的九宫格 4个入口------------------------------------------- */
        findContentViewById(R.id.rl_item_room_parking).setOnClickListener(this);
        // Entry buttons; onClick maps each id to a web page, an event or the scanner.
        findContentViewById(R.id.rl_item_car_pay).setOnClickListener(this);
        findContentViewById(R.id.rl_item_reservation).setOnClickListener(this);

        findContentViewById(R.id.rl_item_scan).setOnClickListener(this);


        findContentViewById(R.id.tv_more_news).setOnClickListener(this);

        findContentViewById(R.id.tv_main_item_find_parking).setOnClickListener(this);
        findContentViewById(R.id.tv_main_item_rent_parking).setOnClickListener(this);
        findContentViewById(R.id.tv_main_item_car_service).setOnClickListener(this);
        findContentViewById(R.id.tv_main_item_user_center).setOnClickListener(this);
        findContentViewById(R.id.rl_near_other_parking).setOnClickListener(this);
        // Both ad views share the click handler, yet only the single-image view has a case in
        // onClick; taps on the cycling view's images go through mAdCycleViewListener set in
        // initAd.
        mAdView.setOnClickListener(this);
        mImgviewSingleAdView.setOnClickListener(this);
        mRlOweOrderCell.setOnClickListener(this);
        // Charging card views are bound in a helper that also wires the card's click.
        initChargeView();
    }

    /**
     * Builds the lists and adapters, then starts the background work: news behind a switch, the
     * version check, location setup and the banner fetch. mContext is assigned first because most
     * of the calls below read it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Application context cast to GlobalApplication; the rest of the class reads login, token
        // and location state through it.
        mContext = (GlobalApplication) getActivity().getApplicationContext();
        mHttpPostRequestCommon = new HttpPostRequestCommon(mContext);
        mBannerAdInfoList = new ArrayList<BannerAdInfo>();
        mParkingList = new ArrayList<ParkingNewInfo>();
        // mParkingList is created before its adapter and never reassigned afterwards;
        // queryParkingInfoList clears and refills this same list and then calls
        // notifyDataSetChanged.
        mNearParkingAdapter = new MainNearParkingAdapter(mContext, mParkingList, getActivity());
        mListNearParkingView.setAdapter(mNearParkingAdapter);
        mInParkingList = new ArrayList<ParkingStatusInfo>();
        mInChargeList = new ArrayList<ParkingStatusInfo>();
        // 资讯列表初始化
        mNewsInfoList = new ArrayList<MainNewsInfo>();
        mNewsAdapter = new MainNewsAdapter(getActivity(), mNewsInfoList);
        mListNewsView.setAdapter(mNewsAdapter);
        // Whether news loads at all depends on a configuration switch read in initSwitchView.
        initSwitchView();
        initBitmapConfig();
        // 地图相关初始化操作
        initMapViewData();
        // Starts the start-up dialog chain: update dialog, then system notice, then the add-car
        // hint.
        queryVersionInfo();
        initAnmi();
        // initAd runs before queryAdData so the placeholder banner shows until the reply arrives.
        initAd();
        queryAdData();
    }

    private void initSwitchView() {
        // Queries news only when ConfigurationFileUtils reports this switch on; otherwise
        // mRlMainNews keeps whatever visibility the layout gives it.
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10010")) {
            queryNewsList();
        }
    }


    /**
     * 初始化图片的配置
     */
    private void initBitmapConfig() {
        // One options object reused for every local banner decode.
        mOptions = new BitmapFactory.Options();
        // 100 KB scratch buffer handed to the decoder.
        mOptions.inTempStorage = new byte[100 * 1024];
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
        mOptions.inPurgeable = true;// 同时设置才会有效
        // inSampleSize 4 cuts each dimension by four, so a 1200×800 file decodes to 300×200; with
        // RGB_565 at two bytes per pixel that bitmap takes 120000 bytes.
        mOptions.inSampleSize = 4; // 图片大小的缩小倍数
        mOptions.inInputShareable = true;// 当系统内存不够时候图片自动被回收
    }

    /** 地图数据初始化 */
    private void initMapViewData() {

        // 定位初始化
        mSearch = GeoCoder.newInstance();
        // The fragment itself receives geocode results through the two OnGetGeoCoderResultListener
        // methods further down.
        mSearch.setOnGetGeoCodeResultListener(this);
        mLocationClient = new LocationClient(mContext);
        // registerLocationListener receives a fresh MyLocationListener; every fix is handled
        // inside that inner class.
        mLocationClient.registerLocationListener(new MyLocationListener());
        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        // Enables GPS, asks for an address with each fix (read with getAddrStr in the listener)
        // and requests a fix every 3000 ms.
        option.setOpenGps(true);
        option.setCoorType("bd0911");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        // The options take effect once set on the client; the client starts later, after
        // permission is granted.
        mLocationClient.setLocOption(option);
    }

    /**
     * 初始化旋转动画
     *
     */
    private void initAnmi() {
        mQueryLocationAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator(); // 设置匀速旋转
        mQueryLocationAnimation.setInterpolator(interpolator);
    }

    /**
     * 初始化充电状态图
     *
     */
    private void initChargeView() {
        // Bound at the end of initView; a tap on the card opens the charge state page for the
        // first entry of mInChargeList.
        mRlChargeStatus = (RelativeLayout) findContentViewById(R.id.rl_charge_status);
        mTvChargeTime = (TextView) findContentViewById(R.id.tv_charge_time);
        mRlChargeStatus.setOnClickListener(this);
    }

    /**
     * Shows or hides the charging card from mInChargeList and restarts the once-a-second duration
     * ticker. The old timer is cancelled first so two tickers never write the label at once. A
     * date that fails to parse ends in the catch with the old timer cancelled, the card already
     * made visible and no new ticker.
     */
    private void showChargeDetail() {
        try {
            if (mChargeTimer != null) {
                mChargeTimer.cancel();
            }
            if (mInChargeList.size() > 0) {
                mRlChargeStatus.setVisibility(View.VISIBLE);
                // Both times come from the reply, so the phone clock plays no part in the elapsed
                // value.
                String respTime = mInChargeList.get(0).getCurrentTime();
                Date respDate = TimeUtils.stringFormatToDate(respTime, TimeUtils.DEFAULT_DATE_NODOT_FORMAT);
                String starttime = mInChargeList.get(0).getInTime();
                Date starDate = TimeUtils.stringFormatToDate(starttime, TimeUtils.DEFAULT_DATE_NODOT_FORMAT);
                // Elapsed seconds between start and reply times, as
                // TimeUtils.subtractDateForSecond computes them.
                intervalTimeStamp = TimeUtils.subtractDateForSecond(starDate, respDate);
                List<TimerTask> timerTaskList = new ArrayList<TimerTask>();
                // The counter starts at intervalTimeStamp negated and turned into milliseconds,
                // e.g. 90 seconds gives -90000; the long literal keeps the multiplication in long
                // arithmetic.
                TimerTask timerTask = new HomepageFragment.TimerUpTask(intervalTimeStamp * 1000L * -1);
                timerTaskList.add(timerTask);
                mChargeTimer = new Timer();
                // First tick runs at once, then one every 1000 ms.
                mChargeTimer.schedule(timerTask, 0, 1000);
            } else {
                mRlChargeStatus.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * TimerTask that writes a millisecond counter to mTvChargeTime and then adds 1000 to it, all
     * on the UI thread. Starting from -1000, the first tick shows -1000 formatted, reaches 0 and
     * posts ParkingingEvent(true). Starting from -3000, the first tick reaches -2000, which is
     * clamped to 0, and the label then counts 0, 1000, 2000 and so on.
     */
    class TimerUpTask extends TimerTask {
        /**
         * Milliseconds shown on the next tick; it is changed only inside the posted Runnable, so
         * only on the UI thread.
         */
        private long millisInfuture;

        public TimerUpTask(long millisInfuture) {
            this.millisInfuture = millisInfuture;
        }

        @Override
        public void run() {
            // Views may be touched only on the UI thread, so each tick posts its work there from
            // the Timer thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != mTvChargeTime) {
                        mTvChargeTime.setText("充电时长:" + getDateSub(millisInfuture));
                    }
                    millisInfuture = millisInfuture + 1000;
                    // The event fires only when the incremented value lands exactly on 0.
                    if (millisInfuture == 0) {
                        EventBus.getDefault().post(new ParkingingEvent(true));
                    }
                    // Negative values are clamped after the zero test, so from then on the label
                    // counts up from 0.
                    if (millisInfuture < 0) {
                        millisInfuture = 0;
                    }
                }
            });
        }
    }

    //根据指定格式 格式化时间
    private String getDateSub(long MillisInFuture) {
        // Splits a millisecond count into days, hours, minutes and seconds. Under one day it joins
        // the StringUtils.dataLong forms with colons; from one day up it gives days, hours and
        // minutes with unit words and drops the seconds. E.g. 90061000 ms is 1 day, 1 hour, 1
        // minute and 1 second, which gives "1天1小时1分".
        long day = MillisInFuture / (1000 * 60 * 60 * 24);
        long hour = MillisInFuture % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minute = MillisInFuture % (1000 * 60 * 60) / (1000 * 60);
        // Each % keeps the remainder below the next larger unit; e.g. 3725000 ms gives hour 1,
        // minute 2 and second 5.
        long second = MillisInFuture % (60 * 1000) / 1000;
        String stDay = "";
        if (day > 0) {
            stDay = day + "天";
        }
        String stHour = StringUtils.dataLong(hour);
        String stMinute = StringUtils.dataLong(minute);
        String strSec = StringUtils.dataLong(second);
        String time = "";
        if (day > 0) {
            time = stDay + hour + "小时" + minute + "分";
        } else {
            time = stHour + ":" + stMinute + ":" + strSec;
        }
        return time;
    }


    /**
     * Rebuilds the dot row for the card carousel with the dot at index value marked selected.
     * Value 0 uses 15 by 15 px dots and larger values 10 by 10 px dots, so the dots shrink once
     * the carousel moves past page 0; a negative value leaves the row empty.
     */
    private void setImageResources(int value) {
        // 将图片装载到数组中
        mLlParkingDot.removeAllViews();
        // The dot count follows mInParkingList, so this has to run after the list is refilled.
        int length = mInParkingList.size();
        // The array is replaced on each call; onPageSelected then works on the new one.
        mParkingDotImg = new ImageView[length];
        // 根据value决定选中的原点
        if (value == 0) {
            // 添加一个子View，并且指定了子View的布局参数。
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                // 20 px gap to the left of each dot.
                params.leftMargin = 20;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 自适应控件大小
                imageView.setLayoutParams(params);// 布局参数
                mParkingDotImg[i] = imageView;// 将imageView添加到imageViews这个数组里
                if (i == 0) {
                    mParkingDotImg[i].setBackgroundResource(R.drawable.ic_inparking_dot_select);// 选中状态
                } else {
                    mParkingDotImg[i].setBackgroundResource(R.drawable.ic_inparking_dot_unselect);
                }
                mLlParkingDot.addView(mParkingDotImg[i]);
            }
        } else if (value > 0) {
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                params.leftMargin = 20;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 自适应控件大小
                imageView.setLayoutParams(params);// 布局参数
                mParkingDotImg[i] = imageView;// 将imageView添加到imageViews这个数组里
                // With value 2 and three orders, the third dot is selected and the other two are
                // not.
                if (i == value) {
                    mParkingDotImg[i].setBackgroundResource(R.drawable.ic_inparking_dot_select);// 选中状态
                } else {
                    mParkingDotImg[i].setBackgroundResource(R.drawable.ic_inparking_dot_unselect);
                }
                mLlParkingDot.addView(mParkingDotImg[i]);
            }
        }

    }


    /**
     * Requests the location permission on each resume, re-queries nearby parks from the last known
     * location, and refreshes parking and charging status for a logged-in user or hides the
     * parking, arrears and charging cards otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        // MPermissions dispatches the outcome to the methods annotated with REQUECT_CODE_LOCATION
        // below.
        MPermissions.requestPermissions(HomepageFragment.this, REQUECT_CODE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // mContext is null until initData has run; both blocks skip their work then.
        if (mContext != null) {
            if (mCurrntLocation != null) {
                queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude);
            }
        }

        if (mContext != null) {
            if (mContext.isLogin()) {
                queryParkingStatus();
                queryChargeStatus();
            } else {
                mRlParkingStatus.setVisibility(View.GONE);
                mRlOweOrderCell.setVisibility(View.GONE);
                mRlChargeStatus.setVisibility(View.GONE);
            }
        }

    }

    /**
     * greenrobot EventBus calls a method of this name on the main thread; TimerUpTask posts a
     * ParkingingEvent when the charging counter reaches zero, and this re-runs the parking status
     * query.
     */
    public void onEventMainThread(ParkingingEvent event) {
        queryParkingStatus();
    }


    /**
     * Fragment visibility callback; on becoming visible it repeats the onResume refresh of status
     * and nearby parks and also reloads the banners.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Before attachment getActivity() is null, so the banner reload is skipped then.
            if (getActivity() != null) {
                queryAdData();
            }

            // Same login split as in onResume.
            if (mContext != null) {
                if (mContext.isLogin()) {
                    queryParkingStatus();
                    queryChargeStatus();
                } else {
                    mRlParkingStatus.setVisibility(View.GONE);
                    mRlOweOrderCell.setVisibility(View.GONE);
                    mRlChargeStatus.setVisibility(View.GONE);
                }
            }
            if (mContext != null) {
                if (mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude);
                }
            }
        }
    }


    /**
     * 申请定位权限
     */
    private static final int REQUECT_CODE_LOCATION = 0;

    /**
     * Forwards the permission result to MPermissions so it can call the annotated handlers, then
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Location permission granted: starts the location client, which then delivers fixes to
     * MyLocationListener.
     */
    @PermissionGrant(REQUECT_CODE_LOCATION)
    public void requestSdcardSuccess() {
        mLocationClient.start();
    }

    /**
     * Denied: the location client stays stopped, mCurrntLocation stays null and the nearby-park
     * queries keep being skipped.
     */
    @PermissionDenied(REQUECT_CODE_LOCATION)
    public void requestSdcardFailed() {
    }





    /*********************************************************************************************
     ****************************************** 车场相关订单网络*****************************************
     **********************************************************************************************/

    /**
     * 获取新闻列表
     *
     */

    private void queryNewsList() {
        // Fetches the news list with an empty JSON body and fills mNewsInfoList with at most the
        // first three items; a network failure or a parse error hides the news section.
        try {
            JSONObject jsonParam = new JSONObject();
            HttpUtils.sendHttpRequest(Constants.QUERY_MAIN_NEWS_LIST, jsonParam.toString(),
                    new CommonHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The fragment may be detached when the callback runs; then the UI
                            // update is skipped.
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRlMainNews.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                            // A non-2xx reply throws instead of being parsed, so the news section
                            // keeps its current state.
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response);
                            }
                            // The body is read once into a final String that the UI Runnable
                            // captures.
                            final String responseData = response.body().string();
                            if (!StringUtils.isEmpty(responseData)) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Clearing and refilling happen in the same UI-thread
                                        // Runnable, so the adapter sees either the old list or the
                                        // complete new one.
                                        mNewsInfoList.clear();
                                        try {
                                            JSONObject responseJson = new JSONObject(responseData);
                                            // data and newsList are read as text with getString
                                            // and parsed again.
                                            JSONObject dataJson = new JSONObject(responseJson.getString("data"));
                                            JSONArray newsArray = new JSONArray(dataJson.getString("newsList"));
                                            for (int i = 0; i < newsArray.length(); i++) {
                                                // Items past the first three are skipped; eight news
                                                // items give three entries.
                                                if (i < 3) {
                                                    JSONObject objectNews = newsArray.getJSONObject(i);
                                                    MainNewsInfo mainNewsInfo = new MainNewsInfo();
                                                    mainNewsInfo.setNewsId(objectNews.getString("nid"));
                                                    mainNewsInfo.setNewsName(objectNews.getString("newsTi"));
                                                    // createTime is read as a long and formatted with
                                                    // TimeUtils.DATE_FORMAT_DATE.
                                                    mainNewsInfo.setNewsTime(TimeUtils.getTime(objectNews.getLong("createTime"), TimeUtils.DATE_FORMAT_DATE));
                                                    mainNewsInfo.setNewsPicture(objectNews.getString("newsPic"));
                                                    mNewsInfoList.add(mainNewsInfo);

                                                }
                                            }
                                            // The section shows only when at least one item was
                                            // parsed.
                                            if (mNewsInfoList.size() <=0 ) {
                                                mRlMainNews.setVisibility(View.GONE);
                                            }else {
                                                mRlMainNews.setVisibility(View.VISIBLE);
                                            }
                                            mListNewsView.setAdapter(mNewsAdapter);
                                            mNewsAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // The catch already runs on the UI thread; posting
                                            // again just queues the hide.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mRlMainNews.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });

                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询停车状态
     *
     */
    private void queryParkingStatus() {
        // Asks for the user's orders in statuses 03, 04, 07 and 08, first page of up to 100. From
        // the reply it rebuilds mInParkingList from status 03 orders and counts 04 and 08 orders
        // as arrears. It then resets the pager, dots and both timers and shows or hides the
        // parking and arrears cards. Status 07 orders are fetched but not kept.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", mContext.getToken()); // token
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            jsonObject.put("clientId", mContext.getClientId()); // 设备号
            jsonObject.put("deviceType", "1"); // 设备类型 1，android
            jsonObject.put("ordstatus", "03,04,07,08"); // 订单状态
            jsonObject.put("currentPage", "1"); // 当前页 数值类型
            jsonObject.put("pageSize", "100"); // 每页条数,最大到100
            HashMap<String, String> headerMap = new HashMap<>();
            // The token travels both in the body and in the SESSIONNO header.
            headerMap.put("SESSIONNO", mContext.getToken());
            HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_PARKING_RECODE_LIST, jsonObject.toString(),
                    new CommonHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                            // Non-2xx: the posted Runnable does nothing and the method throws, so
                            // the cards keep their current state.
                            if (!response.isSuccessful()) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                    }
                                });
                                throw new IOException("Unexpected code " + response);
                            }
                            final String responseData = response.body().string();
                            if (!StringUtils.isEmpty(responseData)) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // Cleared before parsing; if parsing throws midway,
                                            // the list may end up partly filled while the pager
                                            // keeps its previous adapter.
                                            mInParkingList.clear();
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            String resultData = jsonObject.getString("data");
                                            JSONObject data = new JSONObject(resultData);
                                            String ordList = data.getString("ordlist");
                                            // An ordlist of text "null" means no orders; then only
                                            // the parking card is hidden, and the arrears card and
                                            // count stay as they were.
                                            if (!StringUtils.isEquals(ordList, "null")) {
                                                String currentTime = "";

                                                // respTime is optional; when absent, currentTime
                                                // stays an empty string.
                                                if (data.toString().contains("respTime")) {
                                                    currentTime = data.getString("respTime");
                                                }
                                                // Reset before counting so each reply gives a fresh
                                                // count.
                                                oweParkOrderNum = 0;
                                                JSONArray array = new JSONArray(ordList);
                                                for (int j = 0; j < array.length(); j++) {
                                                    ParkingStatusInfo mInParkingInfo = new ParkingStatusInfo();
                                                    JSONObject object = array.getJSONObject(j);
                                                    // 如果是停车状态 做进行推入到列表中
                                                    if (object.getString("ordstatus").equals("03")) {
                                                        // Status 03 is the parking state per the code's own
                                                        // comment; ordtype "10" maps to CURB_PARKING and any
                                                        // other value to INDDOR_PARKING.
                                                        mInParkingInfo.setOrderId(object.getString("ordid"));
                                                        mInParkingInfo.setOrderType(StringUtils.isEquals(object.getString("ordtype"), "10") ? ParkingOrderType.CURB_PARKING : ParkingOrderType.INDDOR_PARKING);
                                                        mInParkingInfo.setNeedPayamt(object.getString("needpayamt"));
                                                        mInParkingInfo.setOrderStatus(ParkingOrderStatus.PARKING);
                                                        mInParkingInfo.setCurrentTime(currentTime);
                                                        // carseatid is looked for in the order's own text;
                                                        // the optional fields after it are looked for in the
                                                        // text of the whole data object and then read from
                                                        // the order.
                                                        if (object.toString().contains("carseatid"))
                                                            mInParkingInfo.setCarseatId(object.getString("carseatid"));
                                                        if (data.toString().contains("parktime"))
                                                            mInParkingInfo.setParkTime(object.getString("parktime"));
                                                        if (data.toString().contains("amtovertime"))
                                                            mInParkingInfo.setAmtOverTime(object.getString("amtovertime"));
                                                        if (data.toString().contains("intime"))
                                                            mInParkingInfo.setInTime(object.getString("intime"));
                                                        if (data.toString().contains("outtime"))
                                                            mInParkingInfo.setOutTime(object.getString("outtime"));
                                                        if (data.toString().contains("overtime"))
                                                            mInParkingInfo.setOverTime(object.getString("overtime"));
                                                        if (data.toString().contains("amtovertime"))
                                                            mInParkingInfo.setAmtOverTime(object.getString("amtovertime"));
                                                        if (data.toString().contains("returnamt"))
                                                            mInParkingInfo.setReturnAmt(object.getString("returnamt"));
                                                        if (data.toString().contains("outvalidtime"))
                                                            mInParkingInfo.setOutValidTime(object.getString("outvalidtime"));
                                                        if (data.toString().contains("carno"))
                                                            mInParkingInfo.setCarNo(object.getString("carno"));
                                                        if (data.toString().contains("amtmsg"))
                                                            mInParkingInfo.setAmtmsg(object.getString("amtmsg"));
                                                        if (data.toString().contains("currentamt"))
                                                            mInParkingInfo.setCurrentamt(object.getInt("currentamt"));
                                                        if (data.toString().contains("parkname"))
                                                            mInParkingInfo.setParkName(object.getString("parkname"));
                                                        if (data.toString().contains("ifWithhold"))
                                                            mInParkingInfo.setIfWithhold(object.getInt("ifWithhold"));
                                                        if (data.toString().contains("isAuth"))
                                                            mInParkingInfo.setIsAuth(object.getString("isAuth"));
                                                        if (data.toString().contains("isSupportFindCar"))
                                                            mInParkingInfo.setIsSupportFindCar(object.getString("isSupportFindCar"));
                                                        if (data.toString().contains("iflockcar"))
                                                            mInParkingInfo.setIflockcar(object.getString("iflockcar"));
                                                        if (data.toString().contains("inseqid"))
                                                            mInParkingInfo.setInseqid(object.getString("inseqid"));

                                                        // Elapsed seconds from intime to the reply time,
                                                        // stored on the entry.
                                                        Date starDate = TimeUtils.stringFormatToDate(mInParkingInfo.getInTime(), TimeUtils.DEFAULT_DATE_NODOT_FORMAT);
                                                        Date respDate = TimeUtils.stringFormatToDate(mInParkingInfo.getCurrentTime(),TimeUtils.DEFAULT_DATE_NODOT_FORMAT);
                                                        mInParkingInfo.setIntervalTimeStamp(TimeUtils.subtractDateForSecond(respDate, starDate));

                                                        mInParkingList.add(mInParkingInfo);
                                                    } else if (object.getString("ordstatus").equals("04") || object.getString("ordstatus").equals("08")) {
                                                        /**欠费状态*/
                                                        oweParkOrderNum++;
                                                        // Replaced for each arrears order, so with several
                                                        // the last one in the array is kept.
                                                        mParkOweInfo = new ParkingStatusInfo();
                                                        mParkOweInfo.setOrderId(object.getString("ordid"));
                                                        mParkOweInfo.setOrderType(StringUtils.isEquals(object.getString("ordtype"), "10") ? ParkingOrderType.CURB_PARKING : ParkingOrderType.INDDOR_PARKING);
                                                        // Unlike the 03 branch, these fields are read
                                                        // without a presence check, so a missing key throws
                                                        // into the catch below.
                                                        mParkOweInfo.setCarseatId(object.getString("carseatid"));
                                                        mParkOweInfo.setAmtOverTime(object.getString("amtovertime"));
                                                        mParkOweInfo.setParkTime(object.getString("parktime"));
                                                    }
                                                }
                                                /**增加欠费订单判断*/
                                                if (oweParkOrderNum > 0) {
                                                    // E.g. two arrears orders give "您有2笔欠费订单，记得去支付哦～".
                                                    mRlOweOrderCell.setVisibility(View.VISIBLE);
                                                    mTvOweOrderValue.setText("您有" + oweParkOrderNum + "笔欠费订单，记得去支付哦～");
                                                } else {
                                                    mRlOweOrderCell.setVisibility(View.GONE);
                                                }

                                                // A new adapter per reply; its refresh callback
                                                // re-runs this query while the user is logged in.
                                                mInParkingPagerAdapter = new InParkingAdapter(mInParkingList, mContext, getActivity());
                                                mInParkingPagerAdapter.refreshDataSetOnclick(new InParkingAdapter.RefreshDataInterface() {

                                                    @Override
                                                    public void refreshData() {
                                                        if (mContext.isLogin()) {
                                                            queryParkingStatus();
                                                        }
                                                    }
                                                });
                                                mViewPageParkingStatus.setAdapter(mInParkingPagerAdapter);
                                                // The listener keeps the dots in step with manual
                                                // swipes.
                                                mViewPageParkingStatus.setOnPageChangeListener(new InParkingViewOnPageChangeListener());
                                                mInParkingPagerAdapter.notifyDataSetChanged();

                                                // 初始化时 直接进行赋值一次
                                                itemCount = mInParkingList.size();

                                                // The card is shown first and hidden again just
                                                // below when the list is empty.
                                                mRlParkingStatus.setVisibility(View.VISIBLE);
                                                mViewPageParkingStatus.setVisibility(View.VISIBLE);
                                                // 设置底部显示原图 并且选中第一张图片相关的数据
                                                setImageResources(0);

                                                // With no ongoing orders the five-minute refresh
                                                // stops; with any it starts, unless it is already
                                                // running.
                                                if (mInParkingList.size() <= 0) {
                                                    mRlParkingStatus.setVisibility(View.GONE);
                                                    mViewPageParkingStatus.setVisibility(View.GONE);
                                                    stopRefreshParkingDataTimer();
                                                } else {
                                                    startRefreshParkingDataTimer();
                                                }
                                                // Auto-scrolling needs at least two pages; with one
                                                // or none the carousel stops and the dots are
                                                // hidden.
                                                if (mInParkingList.size() >= 2) {
                                                    // startTimer does nothing while a timer is running,
                                                    // so repeated replies keep a single carousel timer.
                                                    startTimer();
                                                    // 起点位置为 0 默认
                                                    mInParkingCurrentPosition = 0;
                                                    mLlParkingDot.setVisibility(View.VISIBLE);
                                                } else if (mInParkingList.size() < 2) {
                                                    stopTimer();
                                                    mLlParkingDot.setVisibility(View.GONE);
                                                }
                                            } else {
                                                mRlParkingStatus.setVisibility(View.GONE);
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询充电状态
     *
     */
    private void queryChargeStatus() {
        // Asks for charging orders in statuses 3 and 4, keeps the first one in mInChargeList with
        // its start time and the reply time, and lets showChargeDetail show the card and ticker;
        // an empty array hides the card.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", mContext.getToken()); // token
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            jsonObject.put("clientId", mContext.getClientId()); // 设备号
            jsonObject.put("deviceType", "1"); // 设备类型 1，android
            jsonObject.put("ordstatus", "3,4"); // 订单状态
            jsonObject.put("currentPage", "1"); // 当前页 数值类型
            jsonObject.put("pageSize", "100"); // 每页条数,最大到100
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("SESSIONNO", mContext.getToken());
            HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_CHARGE_STATUS, jsonObject.toString(),
                    new CommonHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                            if (!response.isSuccessful()) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                    }
                                });
                                throw new IOException("Unexpected code " + response);
                            }
                            final String responseData = response.body().string();
                            if (!StringUtils.isEmpty(responseData)) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            mInChargeList.clear();
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            String resultData = jsonObject.getString("data");
                                            JSONObject data = new JSONObject(resultData);
                                            // ordlist is parsed as JSON array text; a "null" value
                                            // makes the JSONArray constructor throw into the
                                            // catch, leaving the list cleared and the card as it
                                            // was.
                                            String ordList = data.getString("ordlist");
                                            String currentTime = "";
                                            if (data.toString().contains("respTime")) {
                                                currentTime = data.getString("respTime");
                                            }
                                            JSONArray array = new JSONArray(ordList);
                                            // No charging order: the cleared list hides the panel.
                                            if (array.length() == 0) {
                                                showChargeDetail();
                                                return;
                                            }
                                            ParkingStatusInfo mInParkingInfo = new ParkingStatusInfo();
                                            // Only the first charging order is read.
                                            JSONObject object = array.getJSONObject(0);
                                            mInParkingInfo.setOrderId(object.getString("ordid"));
                                            mInParkingInfo.setCurrentTime(currentTime);
                                            // starttime is looked for in the whole data text and
                                            // read from the first order.
                                            if (data.toString().contains("starttime")) {
                                                mInParkingInfo.setInTime(object.getString("starttime"));
                                            }
                                            mInChargeList.add(mInParkingInfo);
                                            // Every reply with an order re-runs showChargeDetail,
                                            // which restarts the ticker from the new times.
                                            showChargeDetail();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询停车缴费凭证
     *
     */
    private void queryParkpayssn() {
        // Requests a payment voucher for mParkOweInfo and opens the web cashier with the order id
        // and the returned parkpayssn. onClick calls it only when exactly one arrears order was
        // counted, so mParkOweInfo comes from the last status reply.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", mContext.getToken()); // token
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            jsonObject.put("clientId", mContext.getClientId()); // 设备号
            jsonObject.put("deviceType", "1"); // 设备类型 1，android
            jsonObject.put("orderId", mParkOweInfo.getOrderId()); // 订单ID
            // payreqtype is "02" for curb orders and "13" for any other type.
            jsonObject.put("payreqtype", mParkOweInfo.getOrderType() == ParkingOrderType.CURB_PARKING ? "02" : "13"); // 订单类型
            jsonObject.put("carSeatNo", mParkOweInfo.getCarseatId()); // 车位号
            jsonObject.put("parktime", mParkOweInfo.getParkTime()); // 入场时间
            // amt carries the order's amtovertime value.
            jsonObject.put("amt", mParkOweInfo.getAmtOverTime());
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("SESSIONNO", mContext.getToken());
            HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_PARKING_VOUCHER, jsonObject.toString(),
                    new CommonHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                            if (!response.isSuccessful()) {
                                // A non-2xx reply throws and no cashier opens.
                                throw new IOException("Unexpected code " + response);
                            }
                            final String responseData = response.body().string();
                            if (!StringUtils.isEmpty(responseData)) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            String resultData = jsonObject.getString("data");
                                            // An empty data string skips the cashier without any
                                            // message.
                                            if (!StringUtils.isEmpty(resultData)) {
                                                JSONObject object = new JSONObject(resultData);
                                                String parkpayssn = object.getString("parkpayssn"); // 缴费凭证
                                                JSONObject jsonParam = new JSONObject();
                                                jsonParam.put("orderId", mParkOweInfo.getOrderId());
                                                jsonParam.put("parkpayssn", parkpayssn);
                                                // 跳转欠费收银台
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), WebViewActivity.class);
                                                intent.putExtra("WEBVIEW_URL_INTENT", Constants.PARK_SMARTPAY_PAY_WAY);
                                                intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                                                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                                                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                getActivity().startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 版本更新接口
     *
     */
    private void queryVersionInfo() {
        // Sends the fixed app identity and version as a parameter map and shows the update dialog
        // from the reply. For a logged-in user the start-up chain goes on to querySystemNoticeMsg
        // after a network failure, after a parse error, or when a non-mandatory update dialog is
        // closed.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appId", "JSTCAPP");
            params.put("version", "1.8.0");
            params.put("osType", "1");
            params.put("appVersion", "hzbc.v1.8.0");
            params.put("clientId", mContext.getClientId());
            params.put("deviceType", "1");//1:Android；2：ios
            params.put("terminalType", "M");
            HttpUtils.sendOkHttpRequest(Constants.QUERY_VERSION_INFO, params,
                    new CommonHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // A failed check does not block the notice and add-car
                                    // dialogs.
                                    if (mContext.isLogin()) {
                                        querySystemNoticeMsg();
                                    }

                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response);
                            }
                            final String responseData = response.body().string();
                            if (!StringUtils.isEmpty(responseData)) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            VersionInfo versionInfo = new VersionInfo();
                                            JSONObject responseJson = new JSONObject(responseData);
                                            String dataJson = responseJson.getString("data");
                                            JSONObject obj = new JSONObject(dataJson);
                                            versionInfo.setAppId(obj.getString("appId"));
                                            versionInfo.setAppLatestVersion(obj.getString("appLatestVersion"));
                                            versionInfo.setDownLoadUrl(obj.getString("downLoadUrl"));
                                            // isMandatory "1" makes the update mandatory; any
                                            // other value leaves the dialog closable.
                                            versionInfo.setIsMandatory(obj.getString("isMandatory").equals("1"));
                                            versionInfo.setVersionDesc(obj.getString("versionDesc"));
                                            // The dialog is shown whenever the five fields parse;
                                            // this method compares no version numbers.
                                            showNewVersionDialog(versionInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A parse failure, including a missing field, skips
                                            // the dialog and continues the chain.
                                            if (mContext.isLogin()) {
                                                querySystemNoticeMsg();
                                            }
                                        }
                                    }
                                });

                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog-车辆未有车辆Dialog
     *
     */
    private void showAddCarHintDialog() {
        // Shows a non-cancelable dialog prompting the user to add a car; the positive button opens
        // the my-car web page and closes the dialog, and the negative button just closes it.
        final AlertDialog carDialog = new AlertDialog.Builder(getActivity()).create();
        View contentView = View.inflate(getActivity(), R.layout.dialog_add_car_hint, null);
        // Non-cancelable: back presses and outside taps do not dismiss it, so one of the two
        // buttons has to be used.
        carDialog.setCancelable(false);
        Button addCarClose = (Button) contentView.findViewById(R.id.btn_negative);
        Button addCarSubmit = (Button) contentView.findViewById(R.id.btn_positive);
        addCarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carDialog.dismiss();
            }
        });
        addCarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到我的车辆界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", Constants.USER_MY_CAR);
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                carDialog.dismiss();
            }
        });
        carDialog.show();
        // setContentView comes after show(), so it replaces the layout that AlertDialog installs
        // when first shown.
        carDialog.setContentView(contentView);
    }


    /**
     * Dialog-更新版本
     *
     */
    private void showNewVersionDialog(final VersionInfo versionInfo) {
        // Builds the update dialog: a title with the latest version, one text line per sentence of
        // the description, and an update button that opens the download URL. A mandatory update
        // hides the close control, so the dialog cannot be left and the notice chain does not
        // continue from it.
        mUpdateDialog = new AlertDialog.Builder(getActivity()).create();
        View contentView = View.inflate(getActivity(), R.layout.dialog_version_update, null);
        mUpdateDialog.setCancelable(false);
        RelativeLayout versionClose = (RelativeLayout) contentView.findViewById(R.id.rl_version_close);
        LinearLayout versionDesc = (LinearLayout) contentView.findViewById(R.id.rl_version_desc);
        TextView versionNum = (TextView) contentView.findViewById(R.id.tv_version_num);
        TextView versionUpdate = (TextView) contentView.findViewById(R.id.tv_ordinary_update);
        versionNum.setText("发现新版本" + versionInfo.getAppLatestVersion());
        // Splits on the full-width period; "A。B。" gives two lines, because Java's split drops the
        // trailing empty string.
        String descs[] = versionInfo.getVersionDesc().split("。");
        for (int i = 0; i < descs.length; i++) {
            // Each line is built on mContext, the application context, with colour, size and line
            // spacing set in code.
            TextView tvDesc = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            tvDesc.setLayoutParams(layoutParams);
            tvDesc.setLineSpacing(1.2f, 1.2f);
            tvDesc.setTextColor(mContext.getResources().getColor(R.color.cl_333333));
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvDesc.setText(descs[i]);
            // Inserted at index i so the lines keep the description's order and sit before any
            // children the layout already holds.
            versionDesc.addView(tvDesc, i, layoutParams);
        }
        if (versionInfo.getIsMandatory() == true) {
            versionClose.setVisibility(View.GONE);
        } else {
            versionClose.setVisibility(View.VISIBLE);
        }
        versionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadNewVersion(versionInfo.getDownLoadUrl());
            }
        });
        versionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing continues the start-up chain for a logged-in user.
                mUpdateDialog.dismiss();
                if (mContext.isLogin()) {
                    querySystemNoticeMsg();
                }
            }
        });
        mUpdateDialog.show();
        mUpdateDialog.setContentView(contentView);
    }

    /**
     * Dialog-系统公告
     *
     */
    private void showAppSystemNoticeDialog(String strNotice) {
        // Shows the system notice text in a non-cancelable dialog; its OK button closes it and,
        // unless hadShowCarDialog is already set, goes on to queryIsAddCar.
        final AlertDialog mAppNoticeDialog = new AlertDialog.Builder(getActivity()).create();
        View contentView = View.inflate(getActivity(), R.layout.dialog_system_notice, null);
        mAppNoticeDialog.setCancelable(false);
        TextView mNoticeDesc = (TextView) contentView.findViewById(R.id.tv_notice_desc);
        TextView mBtnOk = (TextView) contentView.findViewById(R.id.tv_btn_ok);
        mNoticeDesc.setText(strNotice);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppNoticeDialog.dismiss();
                if (!mContext.hadShowCarDialog) {
                    queryIsAddCar();
                }
            }
        });
        mAppNoticeDialog.show();
        mAppNoticeDialog.setContentView(contentView);
    }


    /**
     * 下载最新版本的apk文件
     *
     * @param url
     */
    private void downLoadNewVersion(String url) {
        // Hands the download URL to whatever app handles ACTION_VIEW for it; the fragment itself
        // downloads nothing.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 广告轮播位接口
     *
     */
    private void queryAdData() {
        // Fetches banners of type "1", refills mBannerAdInfoList, sets the application's
        // isOpenMall flag and rebuilds the ad views through initAd. On network failure initAd
        // re-runs with whatever the list holds.
        try {
            JSONObject params = new JSONObject();
            params.put("type", "1");
            HttpUtils.sendHttpRequest(Constants.QUERY_BANNER_DATA_URL, params.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initAd();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    mBannerAdInfoList.clear();
                                    JSONObject responseJson = new JSONObject(responseData);
                                    JSONObject dataJson = new JSONObject(responseJson.getString("data"));
                                    // isOpenMall becomes true only when haveMall is "00".
                                    mContext.isOpenMall= StringUtils.isEquals(dataJson.getString("haveMall"),"00");
                                    JSONArray adArray = new JSONArray(dataJson.getString("advertList"));
                                    // A missing key in an entry throws and ends the loop; entries
                                    // parsed before it stay in the list.
                                    for (int i = 0; i < adArray.length(); i++) {
                                        BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                        JSONObject objectAd = adArray.getJSONObject(i);
                                        bannerAdInfo.setBannerImageUrl(objectAd.getString("picUrl"));
                                        bannerAdInfo.setBannerName(objectAd.getString("name"));
                                        bannerAdInfo.setId(objectAd.getString("id"));
                                        bannerAdInfo.setSkipName(objectAd.getString("skipName"));
                                        bannerAdInfo.setJumpType(objectAd.getString("type"));
                                        bannerAdInfo.setShopId(objectAd.getString("shopId"));
                                        mBannerAdInfoList.add(bannerAdInfo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs after the catch too, so a failed parse still rebuilds the
                                // views, and an empty list gets the placeholder banner.
                                initAd();

                            }
                        });
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统公告信息
     *
     */
    private void querySystemNoticeMsg() {
        // Fetches the system notice with the client id and the session header; code "200" shows it
        // in a dialog.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId", mContext.getClientId()); // 手机标识
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("SESSIONNO", mContext.getToken());
            HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_SYSTEM_NOTICE, jsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A failed notice request still lets the add-car check run.
                            if (!mContext.hadShowCarDialog) {
                                queryIsAddCar();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String strCode = jsonObject.getString("code");
                                    // Code "200" shows the notice, whose button goes on to the no-car
                                    // check. Any other code, or a parse error, goes straight on to
                                    // queryIsAddCar.
                                    if (strCode.equals("200")) {
                                        String data = jsonObject.getString("data");
                                        JSONObject dataObject = new JSONObject(data);
                                        // The content text is shown unchanged in the notice
                                        // dialog.
                                        showAppSystemNoticeDialog(dataObject.getString("content"));
                                    } else {
                                        if (!mContext.hadShowCarDialog) {
                                            queryIsAddCar();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (!mContext.hadShowCarDialog) {
                                        queryIsAddCar();
                                    }
                                }
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前用户是否有车牌 此接口目前只注意 返回结果是空 还是有值 有值为有车 ； 空为没有车
     *
     *
     */
    private void queryIsAddCar() {
        // Asks for the user's car list with an empty body and the session header; an empty carList
        // opens the add-car hint and sets hadShowCarDialog. A failed request does nothing.
        try {
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("SESSIONNO", mContext.getToken());
            HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_IS_ADD_CAR, jsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String resultData = jsonObject.getString("data");
                                    JSONObject data = new JSONObject(resultData);
                                    String carList = data.getString("carList");
                                    JSONArray array = new JSONArray(carList);
                                    // Only emptiness is checked; a non-empty list counts as having
                                    // a car.
                                    if (array.length() <= 0) {
                                        showAddCarHintDialog();
                                        // Set once the hint is shown, so later notice or update
                                        // paths skip this query.
                                        mContext.hadShowCarDialog = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes taps by view id. Some cases act right away (events, scanner, park details,
     * navigation, voucher request); the others set openWebView, url, jsonParam, isInternal and
     * checkLogin, and the block after the switch turns these into one WebViewActivity launch.
     * Exceptions, such as a missing list entry, are caught and logged.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            boolean openWebView = false;
            String url = "";
            // Pages count as internal unless a case sets this false, as the four tv_main_item
            // cases do.
            boolean isInternal = true;
            // Set by the cases whose page needs a logged-in user.
            boolean checkLogin = false;
            JSONObject jsonParam = new JSONObject();
            switch (view.getId()) {
                // 欠费订单
                case R.id.rl_owe_order_cell:
                    // One arrears order goes straight to the cashier through a voucher request;
                    // two or more open the parking record list filtered to "04"; zero does
                    // nothing.
                    if (oweParkOrderNum == 1) {
                        queryParkpayssn();
                    } else if (oweParkOrderNum > 1) {
                        jsonParam.put("filter", "04");
                        openWebView = true;
                        checkLogin = true;
                        url = Constants.USER_PARK_RECORD;
                    }
                    break;
                //附近停车
                case R.id.tv_near_parking_num:
                    // The event is posted only once nearby parks have loaded.
                    if (mParkingList.size() > 0) {
                        EventBus.getDefault().post(new ShowSurrounFragmentEvent(true));
                    }
                    break;
                // 查看附近其他停车场
                case R.id.rl_near_other_parking:
                    // Posts false here, while tv_near_parking_num posts true; the receiver decides
                    // what the flag means.
                    EventBus.getDefault().post(new ShowSurrounFragmentEvent(false));
                    break;
                case R.id.tv_more_news:
                    openWebView = true;
                    url = Constants.MAIN_NEWS_LIST;
                    break;
                case R.id.rl_charge_status:
                    openWebView = true;
                    // The card is visible only with a charging entry, so index 0 exists when the
                    // tap comes from the card.
                    jsonParam.put("orderId", mInChargeList.get(0).getOrderId());
                    url = Constants.SCAN_CHARGE_STATE;
                    break;
                case R.id.rl_item_scan:
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_item_room_parking:
                    // Posts the same event as rl_near_other_parking.
                    EventBus.getDefault().post(new ShowSurrounFragmentEvent(false));
                    break;
                case R.id.rl_item_car_pay:
                    openWebView = true;
                    url = Constants.MAIN_CAR_PAY;
                    break;
                case R.id.rl_item_reservation:
                    openWebView = true;
                    checkLogin = true;
                    url = Constants.MAIN_PARKING_RESERVATION;
                    break;
                case R.id.tv_main_item_find_parking:
                    openWebView = true;
                    checkLogin = true;
                    isInternal=false;
                    url = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/parking-search/search.html";
                    break;
                case R.id.tv_main_item_car_service:
                    openWebView = true;
                    isInternal=false;
                    url= "https://weixin.carlife.example/jtc-front/dist/carService.html";
                    break;
                case R.id.tv_main_item_rent_parking:
                    openWebView = true;
                    checkLogin = true;
                    isInternal=false;
                    url = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/parking-rental/rental.html";
                    break;
                case R.id.tv_main_item_user_center:
                    openWebView = true;
                    checkLogin = true;
                    isInternal=false;
                    url = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/my/index.html";
                    break;
                //跳转车场详情
                case R.id.rl_near_parking_item:
                    // Opens details for the first nearby park.
                    startDetailActivity();
                    break;

                case R.id.imgview_parking_navigation:
                    // Uses the first nearby park's coordinates and address as the navigation
                    // target.
                    showNavigationSheetDialog(mParkingList.get(0).getParkLatitude(), mParkingList.get(0).getParkLongtitude(), mParkingList.get(0).getParkAddre());
                    break;

                //广告位
                case R.id.imgview_single_ad_view:
                    // With several banners the cycling view is shown instead and handles its own
                    // taps.
                    if(mBannerAdInfoList.size()==1){
                        startAdActivity(mBannerAdInfoList.get(0));
                    }
                    break;
            }

            // A page that needs login, tapped while logged out, opens the login page instead and
            // carries the same jsonParam.
            if (checkLogin && !mContext.isLogin()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", Constants.MY_HOMEPAGE_LOGIN);
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else {
                // A case that set no url, or a tap on an id with no case, launches nothing here.
                if (openWebView && !StringUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", url);
                    intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", isInternal);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog-发送优惠券
     *
     * @param versionInfo
     */
    private void showSendCouponDialog(VersionInfo versionInfo) {
        // Builds a non-cancelable coupon dialog from dialog_send_coupon; its close control
        // dismisses it.
        mCouponDialog = new AlertDialog.Builder(getActivity()).create();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            list.get(i);
        }
        View contentView = View.inflate(getActivity(), R.layout.dialog_send_coupon, null);
        mCouponDialog.setCancelable(false);
        RelativeLayout rlCouponClose = (RelativeLayout) contentView.findViewById(R.id.rl_coupon_close);
        RelativeLayout rlCouponLook = (RelativeLayout) contentView.findViewById(R.id.rl_coupon_look);
        ListView lvCouponList = (ListView) contentView.findViewById(R.id.lv_coupon_list);

        rlCouponLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlCouponClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCouponDialog.dismiss();
            }
        });
        mCouponDialog.show();
        mCouponDialog.setContentView(contentView);
    }


    /**
     * 跳转至车场详情
     *
     */
    private void startDetailActivity() {
        // Opens the park detail page for the first nearby park, passing its id and distance both
        // in the URL query and as JSON params.
        JSONObject jsonParam = new JSONObject();
        Intent intent = new Intent();
        try {
            String parkElecId = mParkingList.get(0).getParkElecId();
            String rang = mParkingList.get(0).getRang();
            jsonParam.put("parkId", parkElecId);
            jsonParam.put("distance", rang);
            // E.g. id P1 and range 350 give PARK_PARK_INFO + "?parkCode=P1&distance=350".
            String url = Constants.PARK_PARK_INFO + "?parkCode=" + parkElecId + "&distance=" + rang;
            intent.setClass(getActivity(), WebViewActivity.class);
            intent.putExtra("WEBVIEW_URL_INTENT", url);
            intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Start and end addresses and points captured by showNavigationSheetDialog for the popup's
     * click handler.
     */
    private String startAdress ;

    private String endAdress;

    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;
    private NavigationPopupWindow navPop;
    /**
     * 弹出导航框
     */
    void showNavigationSheetDialog(Double paramLatitude, Double paramLongtitude, String paramAddre) {
        // Creates the popup and captures the user's stored location as start and the given park as
        // end; a tap on a popup item reads these fields.
        navPop = new NavigationPopupWindow(getActivity());
        endBean = new LatLonPointBean(paramLatitude, paramLongtitude);
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        endAdress = paramAddre;
        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                // Both forms are built on each tap: raw points for the Baidu map app, and points
                // passed through MapDecryptUtil.bd_decrypt for the other map app.
                TipBean startBDbean = new TipBean(startAdress, startBean);
                TipBean endBDbean = new TipBean(endAdress, endBean);
                TipBean startADbean = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean endADbean = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));

                switch (v.getId()) {
                    case R.id.tv_cancel:
                        //取消
                        navPop.dismiss();
                        break;
                    case R.id.tv_open_baidu_navigation:
                        // The app is looked up by package name before launching; when it is
                        // missing, a toast says so.
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, startBDbean, endBDbean, "driving");
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装百度地图哦～");
                        }

                        break;
                    case R.id.tv_open_gaode_navigation:

                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, startADbean, endADbean, 0);
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装高德地图哦～");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 开启百度地图导航
     *
     */
    private void turnUpBaiduNavigation(double paramLatitude, double paramLongtitude, String paramAddre) {
        // Opens navigation in the Baidu map app from the user's stored location to the given point
        // after checking that the app is installed; failures to open are caught and logged.
        if (!CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap")) {
            jst.com.paylibrary.utils.T.showLong(mContext, R.string.toast_uninstall_baidu_map_app);
            return;
        }
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption();
        // The start point is the last location stored on the application object.
        para.startPoint(new com.baidu.mapapi.model.LatLng(mContext.getLocationLatitude(), mContext.getLocationLongtitude()));
        para.startName(mContext.getLocationAddress());
        para.endPoint(new com.baidu.mapapi.model.LatLng(Double.valueOf(paramLongtitude), Double.valueOf(paramLatitude)));
        para.endName(paramAddre);
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, mContext);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取附近车场列表
     *
     *
     */
    private void queryParkingInfoList(double latitude, double longtitude) {
        // Queries parks within 3000 m of the given point sorted by distance, keeps at most three
        // in mParkingList and updates the count text and the no-data view. A network failure, a
        // non-2xx reply, a code other than "200" or a parse error shows the no-data view.
        try {
            JSONObject params = new JSONObject();
            params.put("token", mContext.getToken()); // token
            params.put("appVersion", "hzbc.v1.8.0");
            params.put("clientId", mContext.getClientId()); // 设备号
            params.put("deviceType", "1"); // 设备类型 1，android
            // The gps parameter puts longitude first: latitude 30.2 and longitude 120.1 give
            // "120.1,30.2".
            params.put("gps", "" + longtitude + "," + latitude); // 输入经纬度字符串
            // 经度,纬度
            params.put("range", "3000"); // 范围 distance
            params.put("type", ""); // 类型
            params.put("sort", "00");// 排序类型 00-距离升序 01-距离降序 02-停车费升序 03-停车费降序
            // 目前不传type, 只传距离（单位米）; sort

            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, params.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mParkingList.clear();
                            mRlMapItemNoData.setVisibility(View.VISIBLE);

                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    // A non-2xx reply clears the list and shows the no-data view on the UI thread
                    // before throwing.
                    if (!response.isSuccessful()) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mParkingList.clear();
                                mRlMapItemNoData.setVisibility(View.VISIBLE);
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if (!com.galsatix.jsjklibrary.utils.StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Cleared before parsing so a failed or empty reply leaves no
                                    // stale parks.
                                    mParkingList.clear();
                                    JSONObject responseJson = new JSONObject(responseData);
                                    if (StringUtils.isEquals(responseJson.getString("code"), "200")) {
                                        String dataJson = responseJson.getString("data");
                                        JSONObject dataObject = new JSONObject(dataJson);
                                        String parkArray = dataObject.getString("parklist");
                                        JSONArray array = new JSONArray(parkArray);
                                        if (array != null && array.length() > 0) { // 视图显示 有数据
                                            mRlMapItemNoData.setVisibility(View.GONE);
                                            for (int i = 0; i < array.length(); i++) {
                                                // Entries past the third are skipped.
                                                if (i < 3) {
                                                    ParkingNewInfo parkingInfo = new ParkingNewInfo();
                                                    JSONObject object = array.getJSONObject(i);
                                                    parkingInfo.setParkElecId(object.getString("parkelecid"));
                                                    parkingInfo.setType(object.getString("type"));
                                                    parkingInfo.setParkName(object.getString("name"));
                                                    parkingInfo.setParkAddre(object.getString("adr"));
                                                    // The park's gps text is also longitude first:
                                                    // "120.1,30.2" gives longitude 120.1 and latitude
                                                    // 30.2.
                                                    parkingInfo.setParkLongtitude(Double.valueOf(object.getString("gps").split(",")[0]));
                                                    parkingInfo.setParkLatitude(Double.valueOf(object.getString("gps").split(",")[1]));
                                                    parkingInfo.setRang(object.getString("range"));
                                                    parkingInfo.setCarseatSum(object.getString("carseatsum"));
                                                    parkingInfo.setCarseatLeft(object.getString("carseatleft"));
                                                    // These flags are true only for the text "1".
                                                    parkingInfo.setIsSupportHold(object.getString("ifsupporthold").equals("1"));
                                                    parkingInfo.setIsParse(object.getString("ifparse").equals("1"));
                                                    parkingInfo.setFareRuleId(object.getString("fareruleid"));
                                                    parkingInfo.setFareRuleDesc(object.getString("fareruledesc"));
                                                    parkingInfo.setChargeShow(object.getString("chargeshow"));
                                                    parkingInfo.setIsRecommend(object.getString("isRecommend"));
                                                    parkingInfo.setIfelec(object.getString("ifelec"));
                                                    mParkingList.add(parkingInfo);
                                                }
                                            }
                                        } else {
                                            mRlMapItemNoData.setVisibility(View.VISIBLE);
                                        }
                                        if (ListUtils.isEmpty(mParkingList)) {
                                            mTvNearParkingNum.setText("查看附近0个车场");
                                        } else {
                                            // The count uses the full array length, not the
                                            // entries shown; seven parks give "查看附近7个车场" with
                                            // three listed.
                                            mTvNearParkingNum.setText("查看附近" + array.length() + "个车场");
                                        }
                                    } else {
                                        // A code other than "200" shows the no-data view with the
                                        // list already cleared.
                                        mRlMapItemNoData.setVisibility(View.VISIBLE);
                                    }
                                    // Setting the adapter again and notifying redraws the compound
                                    // list with the new entries.
                                    mListNearParkingView.setAdapter(mNearParkingAdapter);
                                    mNearParkingAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mParkingList.clear();
                                            mRlMapItemNoData.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化广告切换
     */
    private void initAd() {
        // Feeds mBannerAdInfoList to the ad views and adds a placeholder entry first when it is
        // empty. Two or more entries use the cycling view; exactly one hides it and shows the
        // single image view, loaded through loadSingleAdView.
        L.i(getClass(), "更新图片信息！===========");
        if (ListUtils.isEmpty(mBannerAdInfoList)) { // 没有数据的时候 显示默认图片
            BannerAdInfo banner = new BannerAdInfo();
            banner.setResourceId(R.drawable.ic_default_banner);
            mBannerAdInfoList.add(banner);
        }
        mAdView.setImageResources(mBannerAdInfoList, mAdCycleViewListener);
        // The start position is size × 100, e.g. 400 for four banners.
        mAdView.setCurrentItem(mBannerAdInfoList.size() * 100);
        if (mBannerAdInfoList.size() > 1) {
            mAdView.setVisibility(View.VISIBLE);
            mImgviewSingleAdView.setVisibility(View.GONE);
        } else if(mBannerAdInfoList.size()==1){
            // One entry, the placeholder included, goes to the static image view.
            mAdView.setVisibility(View.GONE);
            mImgviewSingleAdView.setVisibility(View.VISIBLE);
            loadSingleAdView(mBannerAdInfoList.get(0));
        }

    }

    /**
     * 加载单张广告图片
     *
     * @param bannerAdInfo
     */
    private void loadSingleAdView(BannerAdInfo bannerAdInfo) {
        // Loads one banner into mImgviewSingleAdView. With no image URL it shows the entry's
        // drawable, which is the placeholder case. Otherwise a local file named by the banner name
        // is decoded with mOptions when its name ends in .jpg, .png or .jpeg; when no such file
        // exists, the image URL goes through the cache loader with the default banner as
        // placeholder and error image.
        if (StringUtils.isEmpty(bannerAdInfo.getBannerImageUrl())) {
            mImgviewSingleAdView.setImageResource(bannerAdInfo.getResourceId());
        } else {
            // The path is built from getBannerName, not from the image URL.
            String imageUrlPath = "" + bannerAdInfo.getBannerName();
            File file = new File(imageUrlPath);
            if (file.exists()) {
                // An existing file with any other ending sets no image.
                if (imageUrlPath.endsWith(".jpg") || imageUrlPath.endsWith(".png") || imageUrlPath.endsWith(".jpeg")) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imageUrlPath);
                        // Decoded at a quarter of each dimension in RGB_565, as initBitmapConfig
                        // sets.
                        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, mOptions);
                        mImgviewSingleAdView.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether decoding worked or not.
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            } else {
                // Both branches make the same cached load call.
                if (GeneralUtil.isHttpUrl(bannerAdInfo.getBannerImageUrl())) {
                    mHttpPostRequestCommon.loadImageForSingleWithCache(mImgviewSingleAdView, bannerAdInfo.getBannerImageUrl(), R.drawable.ic_default_banner, R.drawable.ic_default_banner, "", bannerAdInfo.getBannerImageUrl());
                } else {
                    mHttpPostRequestCommon.loadImageForSingleWithCache(mImgviewSingleAdView, bannerAdInfo.getBannerImageUrl(), R.drawable.ic_default_banner, R.drawable.ic_default_banner, "", bannerAdInfo.getBannerImageUrl());
                }
                return;

            }
        }
    }

    /**
     * 轮播广告点击事件监听器
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        // The tapped banner is taken from mBannerAdInfoList by position, not from the info
        // argument.
        @Override
        public void onImageClick(BannerAdInfo info, int position, View imageView) {
            startAdActivity(mBannerAdInfoList.get(position));
        }
    };

    /**
     * 滑动广告页到具体的页面的位置
     *
     * @param bannerAdInfo
     */
    private void startAdActivity(BannerAdInfo bannerAdInfo) {
        // Maps a banner's jump type to a web page: types "1" to "4" open internal mall or shop
        // pages with ids in jsonParam, type "5" opens skipName as an external URL, and any other
        // type opens nothing.
        try {
            JSONObject jsonParam = new JSONObject();
            boolean isInternalWebView = false;
            boolean needOpenWebView = false;
            String url = "";
            String jumpType = bannerAdInfo.getJumpType();
            switch (jumpType) {
                case "1":
                    needOpenWebView = true;
                    // E.g. type "1" with id 42 sends {"goodsId":"42"} to
                    // MALL_HOMEPAGE_CHANNEL_DETAIL.
                    jsonParam.put("goodsId", bannerAdInfo.getId());
                    url = Constants.MALL_HOMEPAGE_CHANNEL_DETAIL;
                    isInternalWebView = true;
                    break;
                case "2":
                    needOpenWebView = true;
                    jsonParam.put("channelName", bannerAdInfo.getSkipName());
                    jsonParam.put("channelId", bannerAdInfo.getId());
                    url = Constants.MALL_HOMEPAGE_CHANNEL_MORE;
                    isInternalWebView = true;
                    break;
                case "3":
                    needOpenWebView = true;
                    jsonParam.put("shopId", bannerAdInfo.getId());
                    url = Constants.PARK_SHOP_INFO;
                    isInternalWebView = true;
                    break;
                case "4":
                    needOpenWebView = true;
                    jsonParam.put("searchValue",bannerAdInfo.getSkipName());
                    jsonParam.put("channelId", bannerAdInfo.getId());
                    jsonParam.put("shopId", bannerAdInfo.getShopId());
                    url = Constants.MAIN_MALL_SHOP_CHANNEL;
                    isInternalWebView = true;
                    break;
                case "5":
                    needOpenWebView = true;
                    // For type "5" the skipName field holds the URL itself.
                    url = bannerAdInfo.getSkipName();
                    isInternalWebView = false;
                    break;
            }

            if (needOpenWebView) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", url);
                intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", isInternalWebView);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

    }

    /**
     * 定位SDK监听函数
     *
     *
     *
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Handles each fix: converts it, stores it in mCurrntLocation and on the application
         * object (coordinates, address, and province plus city), and on the first qualifying fix
         * issues a reverse geocode and the first nearby-park query.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored.
            if (location == null)
                return;
            /**将高德坐标转换为百度坐标**/
            baiduLatLng = MapUtils.convertAmpToBaiduLoc((new LatLng(location.getLatitude(), location.getLongitude())));

            new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(baiduLatLng.latitude).longitude(baiduLatLng.longitude).build();

            mCurrntLocation = baiduLatLng;

            // showNavigationSheetDialog and turnUpBaiduNavigation read these back as the
            // navigation start.
            mContext.setLocationLatitude(baiduLatLng.latitude);
            mContext.setLocationLongtitude(baiduLatLng.longitude);
            mContext.setLocationAddress(location.getAddrStr());
            // Province and city are joined with no separator.
            mContext.setLocationRegion(location.getProvince() + location.getCity());
            // Double.compare(..., 1) > 0 tests the raw, unconverted longitude, so a fix reporting
            // longitude 0 or anything up to 1 does not count as the first fix.
            if (isFirstLocate && Double.compare(location.getLongitude(), 1) > 0) {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(baiduLatLng));
                // Cleared here, so later fixes only update the stored location; repeat park
                // queries come from onResume and setUserVisibleHint.
                isFirstLocate = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(baiduLatLng).zoom(zoomNum);
                queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude);
            }
        }
    }

    /**
     * Carousel step period in milliseconds: one card every 5 seconds.
     */
    private static final long TIME = 5000;
    TimerTask task;
    /**
     * Carousel timer; it and task are both null while the carousel is stopped.
     */
    private Timer timer;

    /**
     * 启动定时器
     */
    private void startTimer() {
        // Creates the timer only when both timer and task are null, that is, before the first
        // start or after stopTimer; the first tick fires at once.
        if (timer == null && task == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        Message msg = new Message();
                        // what 1 tells the Handler to advance the card carousel.
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

            };
            timer.schedule(task, 0, TIME);
        }
    }

    /**
     * 启动刷新停车状态定时器
     *
     */
    private void startRefreshParkingDataTimer() {
        // Ticks every REFRESH_PARKING_DATA_TIME, 5 × 60 × 1000 = 300000 ms, the first at once.
        // That tick re-runs queryParkingStatus, which calls this method again, and the null check
        // stops a second timer from being stacked.
        if (freshTimer == null && freshTask == null) {
            freshTimer = new Timer();
            freshTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        Message msg = new Message();
                        // what 2 tells the Handler to re-query parking status.
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

            };
            freshTimer.schedule(freshTask, 0, REFRESH_PARKING_DATA_TIME);
        }
    }

    /**
     * Task paired with freshTimer; both are nulled together.
     */
    TimerTask freshTask;

    /**
     * 关闭定时器
     */
    private void stopTimer() {
        // Cancels and nulls both so startTimer can create fresh ones, since a cancelled
        // java.util.Timer cannot schedule new tasks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

    }

    /**
     * 关闭刷新数据定时器
     *
     */
    private void stopRefreshParkingDataTimer() {
        // Same pattern for the five-minute refresh timer.
        if (freshTimer != null) {
            freshTimer.cancel();
            freshTimer = null;
        }
        if (freshTask != null) {
            freshTask.cancel();
            freshTask = null;
        }

    }

    /**
     * ViewPager页面滚动监听器
     *
     *
     *
     */
    private class InParkingViewOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        /**
         * Marks the dot at the selected page and clears the others, working on the array from the
         * last setImageResources call.
         */
        @Override
        public void onPageSelected(int position) {
            // 不管是什么点击，都会显示黑色点
            mParkingDotImg[position].setBackgroundResource(R.drawable.ic_inparking_dot_select);
            for (int i = 0; i < mParkingDotImg.length; i++) {
                if (position != i) {
                    mParkingDotImg[i].setBackgroundResource(R.drawable.ic_inparking_dot_unselect);
                }
            }
        }
    }

    /**
     * Binds to the looper of the thread that creates the fragment, so messages sent from the Timer
     * threads are handled there rather than on the timers.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Carousel step: shows page mInParkingCurrentPosition, rebuilds the dots for it, then
            // advances; with three orders the positions run 0, 1, 2, 0 and so on.
            if (msg.what == 1) {
                mViewPageParkingStatus.setCurrentItem(mInParkingCurrentPosition);
                setImageResources(mInParkingCurrentPosition);
                // 设置当前位置 +1
                mInParkingCurrentPosition++;
                // Wraps once the position passes the last page, itemCount - 1.
                if (mInParkingCurrentPosition > itemCount - 1) {
                    // 到最后一个的时候，将position置0，重新开始播放滚动
                    mInParkingCurrentPosition = 0;
                }
            } else if (msg.what == 2) {
                // Five-minute refresh of parking status.
                queryParkingStatus();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, stops the location client and the timers here. Otherwise they
        // would keep delivering fixes and ticks after the fragment is gone.
        EventBus.getDefault().unregister(this);
        mLocationClient.stop();
        stopTimer();
        stopRefreshParkingDataTimer();
        // The charge ticker exists only after showChargeDetail found a charging order, hence the
        // null check.
        if (mChargeTimer != null) {
            mChargeTimer.cancel();
        }
    }

}
