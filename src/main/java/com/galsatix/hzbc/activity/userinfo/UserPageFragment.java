/*
 * Renders the user's home page inside a fragment and opens the matching in-app web page for each
 * tapped entry. initView looks up the views and routes their clicks to onClick. onResume and
 * setUserVisibleHint then branch on the application's login flag: they either fetch profile data
 * from the server or fall back to clearUserInfo. A successful profile response is parsed on the UI
 * thread into a UserPageInfo, copied onto the shared GlobalApplication, and drawn by
 * updateUserCenterInfo; clearUserInfo later redraws from that same cache. A second request toggles
 * the service reply dot and posts an unread flag over EventBus.
 */
package com.galsatix.hzbc.activity.userinfo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.BaseJSGoodFragment;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.UserPageInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.event.MyDotEvent;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.hzbc.view.SharePopupWindow;
import com.galsatix.jsjklibrary.utils.JSUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 个人首页fragment
 */
public class UserPageFragment extends BaseJSGoodFragment{

    private ImageView mImgUserLoginState;
    private RelativeLayout mRlUserLoginStatus;
    private RelativeLayout mRlUserNoLogin;
    private TextView mTvNickName;
    private TextView mTvPleaseSetName;
    private TextView mTvUserTel;
    private TextView mTvUnreadMsgCount;
    private TextView mTvBalance;
    private TextView mTvCouponCount;
    private RelativeLayout mRlBankCard;
    private RelativeLayout mRlChargeRecord;
    private RelativeLayout mRlRentCar;
    /**
     * Shown or hidden only by getServiceReplyInfo, from the serviceRedDot field of its response.
     */
    private RelativeLayout mRlServiceReplyDot;




    private TextView mTvNoLoginPrompty;
    /**
     * Replaced by a new instance on every successful profile response and read only by
     * updateUserCenterInfo; it stays null until the first such response.
     */
    private UserPageInfo mUserPageInfo;
    /**
     * Application object cast in initData. It holds the login flag, token, client id and cached
     * profile fields, so every method that reads it depends on initData having run first.
     */
    private GlobalApplication mContext;


    //分享弹窗
    private SharePopupWindow mSharePopWindow;

    @Override
    protected void initView(Bundle savedInstanceState){
        setCustomView(R.layout.activity_user_homepage);

        mTvBalance = (TextView) findContentViewById(R.id.tv_balance);
        mTvCouponCount = (TextView) findContentViewById(R.id.tv_coupon_count);
        mTvPleaseSetName = (TextView) findContentViewById(R.id.tv_please_set_name);
        mTvNickName = (TextView) findContentViewById(R.id.tv_user_name);
        mRlUserLoginStatus = (RelativeLayout) findContentViewById(R.id.rl_user_login_status);
        mTvUnreadMsgCount = (TextView) findContentViewById(R.id.tv_unread_msg_count);
        mTvUserTel = (TextView) findContentViewById(R.id.tv_user_tel);
        mRlUserNoLogin = (RelativeLayout) findContentViewById(R.id.rl_user_is_no_login);
        mRlBankCard = (RelativeLayout) findContentViewById(R.id.rlayout_bank_card);
        mRlChargeRecord = (RelativeLayout) findContentViewById(R.id.rlayout_charge_record);
        mRlRentCar = (RelativeLayout) findContentViewById(R.id.rlayout_my_rent_car);
        mRlServiceReplyDot = (RelativeLayout) findContentViewById(R.id.rl_service_reply_dot);


        // Every entry sends its clicks to this fragment's onClick, which picks the target page by
        // view id. A view wired here without a matching case there only gets super.onClick.
        mRlUserNoLogin.setOnClickListener(this);
        mRlUserLoginStatus.setOnClickListener(this);
        findContentViewById(R.id.rlayout_user_setting).setOnClickListener(this);
        findContentViewById(R.id.rlayout_balance).setOnClickListener(this);
        findContentViewById(R.id.rlayout_coupon).setOnClickListener(this);
        findContentViewById(R.id.img_user_msg).setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_bill).setOnClickListener(this);
        mRlBankCard.setOnClickListener(this);
        findContentViewById(R.id.rlayout_parking_record).setOnClickListener(this);
        mRlChargeRecord.setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_cars).setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_month_card).setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_electronic_invoice).setOnClickListener(this);
        mRlRentCar.setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_parking_reservation).setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_collection).setOnClickListener(this);
        findContentViewById(R.id.rlayout_suggest).setOnClickListener(this);
        findContentViewById(R.id.rlayout_app_invited).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        // The cast throws ClassCastException unless the application class is GlobalApplication.
        mContext = (GlobalApplication)getActivity().getApplicationContext();

        initSwitchView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Signed in: hide the login prompt row and refresh both the profile and the service reply
        // dot from the server. Signed out: clearUserInfo shows the prompt row and placeholder
        // dashes.
        if (mContext.isLogin())
        {
            mRlUserNoLogin.setVisibility(View.GONE);
            queryUserCenterInfo();

            //获取服务消息
            getServiceReplyInfo();
        }
        else
        {
            clearUserInfo();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when a pager-style container shows this page. Only the profile is refreshed here;
        // the service reply dot is requested only from onResume.
        if(isVisibleToUser){

            if (mContext.isLogin()) {
                queryUserCenterInfo();
                mRlUserNoLogin.setVisibility(View.GONE);
            }else{
                clearUserInfo();
            }

        }

    }


    /**
     * Maps the tapped view id to a page URL and a flag saying whether that page needs a login,
     * then opens WebViewActivity with it. Pages that need a login open the login page instead when
     * the user is signed out. Any exception, including a JSONException from the put calls, is
     * printed and the tap then does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            String url = "";
            JSONObject param = new JSONObject();
            param.put("clientId",mContext.getClientId());
            JSONObject jsonParam = new JSONObject();
            // Stays false for the invite entry and for unmatched ids; since url also stays empty
            // for those, no activity is started.
            boolean bNeedLogin = false;
            switch (v.getId()) {
                case R.id.rlayout_charge_record: //charge_record
                    url = Constants.USER_CHARGE_RECORD;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_coupon: //user_coupon
                    url = Constants.USER_USER_COUPON;
                    bNeedLogin = true;
                    break;

                // The signed-out prompt and the profile header skip the login check, so both open
                // even when signed out.
                case R.id.rl_user_is_no_login: //no login
                    url = Constants.MY_HOMEPAGE_LOGIN;
                    bNeedLogin = false;
                    break;

                case R.id.rlayout_user_setting: //account set
                    url = Constants.USER_ACCOUNT_SET;
                    bNeedLogin = true;
                    // Only this entry sends a parameter. Every other page gets an empty JSON
                    // object, "{}", as WEBVIEW_PARAM_INTENT.
                    jsonParam.put("version","1.8.0");
                    break;
                case R.id.rl_user_login_status: //userInfo
                    url = Constants.MY_SET_PERSONALINFORMATION;
                    bNeedLogin = false;
                    break;
                case R.id.rlayout_balance: //此处为我的充值

                        url = Constants.USER_MY_RECHARGE;
                        bNeedLogin = true;

                    break;
                case R.id.rlayout_my_bill: //user_bill
                    url = Constants.USER_USER_BILL;
                    bNeedLogin = true;
                    break;
                case R.id.img_user_msg: //msg
                    url = Constants.USER_MSG_URL;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_parking_record: //park_record停车记录
                    url = Constants.USER_PARK_RECORD;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_bank_card: //user_bank_card
                    url = Constants.USER_BANK_CARD;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_my_cars: //user_car mycars 我的车辆
                    url = Constants.USER_MY_CAR;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_my_month_card:
                    url = Constants.USER_MONTH_CARD;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_my_collection: //我的车位收藏
                    url = Constants.USER_MY_COLLECTION;
                    bNeedLogin = true;
                    break;
                case R.id.rlayout_my_parking_reservation: //我的车位预约
                    url = Constants.USER_RESERVATION_RECORD;
                    bNeedLogin = true;
                    break;

                case R.id.rlayout_my_rent_car: //我的租车
                    url = Constants.USER_RENT_CAR;
                    bNeedLogin = true;
                    break;

                case R.id.rlayout_suggest: //使用反馈我的反馈
                    url = Constants.USER_MY_FEEDBACK;
                    bNeedLogin = true;
                    break;

                case R.id.rlayout_my_electronic_invoice://我的电子发票
                    url = Constants.MY_ELE_INVOICE;
                    bNeedLogin = true;
                    break;

                case R.id.rlayout_app_invited://APP邀请

                    // Share payload handed to SharePopupWindow as a JSON string with desc, title
                    // and href keys; href comes from Constants.SHARE_URL.
                    JSONObject shareJson = new JSONObject();
                    shareJson.put("desc", "\u4e0b\u8f7d\u60e0\u6cca\u8f66\uff0c\u5e26\u4f60\u5f00\u542f\u667a\u6167\u57ce\u5e02\u4e4b\u65c5");
                    shareJson.put("title","\u6211\u6b63\u5728\u4f7f\u7528\u201c\u60e0\u6cca\u8f66\u201d\uff0c\u4f60\u4e5f\u6765\u8bd5\u8bd5\u5427\uff01");
                    shareJson.put("href",Constants.SHARE_URL);

                    // The popup is kept in mSharePopWindow so that a second tap while it is
                    // showing dismisses it. Otherwise a fresh popup is built on each tap.
                    if((null != mSharePopWindow) && mSharePopWindow.isShowing()){
                        mSharePopWindow.dismiss();
                    }else{
                        mSharePopWindow = new SharePopupWindow(this.getActivity(),mContext,shareJson.toString(),false);

                        // 0x99000000 is black at alpha 0x99 (153 of 255), which dims the screen
                        // behind the popup. Disabling clipping lets the popup extend past the
                        // screen edges.
                        mSharePopWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
                        mSharePopWindow.setClippingEnabled(false);
                        mSharePopWindow.show(mContentView);

                        mSharePopWindow.setOnPopupWindowShareListener(new SharePopupWindow.OnPopupWindowShareListener() {
                            @Override
                            public void onPopupWindowShare() {
                            }
                        });
                    }

                    break;

                default:
                    break;
            }

            // All branches build the same intent apart from the URL and parameter, each with
            // FLAG_ACTIVITY_NEW_TASK. When the user is signed out, Constants.MY_HOMEPAGE_LOGIN
            // takes the place of the requested url, and the parameter is not sent.
            if(bNeedLogin) {
                if (!mContext.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", Constants.MY_HOMEPAGE_LOGIN);
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", url);
                    intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
                // Used for the login-free entries; an empty url, as for the invite entry or an
                // unmatched id, starts nothing.
                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", url);
                    intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initSwitchView(){

    }


    /**
     * 获取用户中心页的信息
     * */
    private void queryUserCenterInfo(){
        // Posts the client id, token, a fixed app version and device type "1" as a JSON body, with
        // the token repeated in the SESSIONNO header. Callbacks can arrive after the fragment has
        // detached, so each checks getActivity() before posting work to the UI thread.
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("clientId",mContext.getClientId());
            jsonParam.put("appVersion","hzbc.v1.8.0");
            jsonParam.put("deviceType","1");
            jsonParam.put("token",mContext.getToken());


            //构建请求头
            HashMap<String, String> headerMap = new HashMap<String,String>();
            headerMap.put("SESSIONNO",mContext.getToken());


            HttpUtils.sendHttpRequest(headerMap,Constants.QUERY_MY_PAGE_USER_INFO_URL, jsonParam.toString(), new CommonHttpCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // On network failure the header is redrawn from the cached values through
                    // clearUserInfo.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearUserInfo();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call,response);
                    // A non-successful status redraws from the cache first and then throws, so the
                    // body is never read.
                    if (!response.isSuccessful()) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearUserInfo();
                            }
                        });


                        throw new IOException("Unexpected code " + response);

                    }
                    // string() consumes the body, so it is read once here and the captured copy is
                    // parsed later on the UI thread. An empty body leaves the screen as it was.
                    final String responseData = response.body().string();

                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            // @RequiresApi only informs lint; it adds no runtime version check.
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            @Override
                            public void run() {

                                try {

                                    JSONObject json = new JSONObject(responseData);
                                    String resType = json.getString("resType");
                                    // resType "00" means success. "09" and "161101" fall back to
                                    // the cache, and any other code leaves the view unchanged. A
                                    // parse error, missing key or bad number goes to the catch
                                    // below, which also falls back to the cache.
                                    if ("00".equals(resType)) {      //"00",请求返回正确。
                                        String data = json.getString("data");
                                        mUserPageInfo = new UserPageInfo();
                                        JSONObject infoJson = new JSONObject(data);
                                        mUserPageInfo.setCouponCount(infoJson.getString("couponCount"));
                                        // cerVerify becomes true only for the exact string "Y".
                                        mUserPageInfo.setIsCerVerify(infoJson.getString("cerVerify").equals("Y"));
                                        mUserPageInfo.setMsgUnReadCount(infoJson.getString("msgCount"));

                                        //余额由分换算为元，保留2位小数
                                        double countAmount = Double.valueOf(infoJson.getString("balance")) / 100;
                                        // For example, a balance of "1234" becomes 12.34 and is
                                        // formatted as "12.34", while "5" becomes "0.05". A
                                        // non-numeric balance throws NumberFormatException into
                                        // the catch.
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        mUserPageInfo.setUserBalance(df.format(countAmount)+ "");

                                        mUserPageInfo.setUserPhone(infoJson.getString("phone"));
                                        mUserPageInfo.setNickName(infoJson.getString("nickName"));
                                        // Each field is copied onto the application object so that
                                        // clearUserInfo can redraw these values later without a
                                        // new request.
                                        mContext.setUserTel(mUserPageInfo.getUserPhone());
                                        mContext.setUserBalance(mUserPageInfo.getUserBalance());
                                        mContext.setUserCoupon(mUserPageInfo.getCouponCount());
                                        mContext.setUserUnReadMsgCount(mUserPageInfo.getMsgUnReadCount());
                                        mContext.setUserNickName(mUserPageInfo.getNickName());
                                        // Runs inside the same try, so an exception while drawing,
                                        // such as a non-numeric msgCount, also leads to
                                        // clearUserInfo.
                                        updateUserCenterInfo();
                                    } else if ("09".equals(resType) || "161101".equals(resType)) {

                                        clearUserInfo();
                                    }

                                }catch(Exception e){
                                    e.printStackTrace();
                                    clearUserInfo();
                                }
                            }
                        });
                    }

                }

            });
        } catch(Exception e){
            // Catches a JSONException from building the body and anything thrown synchronously
            // while sending; in that case the screen is left unchanged.
            e.printStackTrace();
        }

    }

    /**
     * 获取服务消息
     * */
    private void getServiceReplyInfo(){
        // Sends the same body and SESSIONNO header as the profile request, to the service reply
        // URL. Failures and non-successful responses change nothing on screen.
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("clientId",mContext.getClientId());
            jsonParam.put("appVersion","hzbc.v1.8.0");
            jsonParam.put("deviceType","1");
            jsonParam.put("token",mContext.getToken());


            //构建请求头
            HashMap<String, String> headerMap = new HashMap<String,String>();
            headerMap.put("SESSIONNO",mContext.getToken());

            HttpUtils.sendHttpRequest(headerMap,Constants.QUERY_SERVICE_REPLY_URL, jsonParam.toString(), new CommonHttpCallback() {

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
                    super.onResponse(call,response);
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

                                    JSONObject json = new JSONObject(responseData);
                                    String code = json.getString("code");
                                    // This endpoint signals success with code "200" instead of
                                    // resType; any other code is ignored.
                                    if ("200".equals(code)) {      //"200",请求返回正确。
                                        String data = json.getString("data");

                                        //服务消息
                                        JSONObject infoJson = new JSONObject(data);
                                        String redDot = infoJson.getString("redDot");
                                        String serviceRedDot = infoJson.getString("serviceRedDot");
                                        // The value is discarded, but getString throws when
                                        // thirdUserId is absent, which skips the dot updates
                                        // below.
                                        infoJson.getString("thirdUserId");

                                        //判断是否有未读的消息
                                        boolean bHasMyMsg = !StringUtils.isEquals(redDot,"0");
                                        // Any redDot other than "0" counts as unread; for example
                                        // "3" posts true. The result is handed to EventBus
                                        // subscribers rather than to a view in this fragment.
                                        EventBus.getDefault().post(new MyDotEvent(bHasMyMsg));

                                        //判断是否有服务消息
                                        if(StringUtils.isEquals(serviceRedDot,"0")){
                                            // A serviceRedDot of "0" hides the dot, and any other
                                            // value shows it.
                                            mRlServiceReplyDot.setVisibility(View.GONE);
                                        }else{
                                            mRlServiceReplyDot.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }catch(Exception e){
                                    // A parse error leaves the dot as it was.
                                    e.printStackTrace();

                                }
                            }
                        });
                    }

                }

            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置主页用户信息
     * */
    private void updateUserCenterInfo(){

        //余额
        if (!StringUtils.isEmpty(mUserPageInfo.getUserBalance()))
        {
            // Each field below is applied only when it is non-empty, so an empty value leaves
            // whatever the view showed before.
            mTvBalance.setText("¥" + mUserPageInfo.getUserBalance());
        }

        //优惠券
        if (!StringUtils.isEmpty(mUserPageInfo.getCouponCount()))
        {
            mTvCouponCount.setText(mUserPageInfo.getCouponCount());
        }

        //电话号码
        if (!StringUtils.isEmpty(mUserPageInfo.getUserPhone()))
        {
            mTvUserTel.setVisibility(View.VISIBLE);
            // The shown text comes from JSUtils.getDisplayPhoneNo rather than the raw number kept
            // in mUserPageInfo.
            mTvUserTel.setText(JSUtils.getDisplayPhoneNo(mUserPageInfo.getUserPhone()));
        }

        //未读消息
        if (!StringUtils.isEmpty(mUserPageInfo.getMsgUnReadCount()) && !mUserPageInfo.getMsgUnReadCount().equals("0"))
        {
            // The badge background depends on the count: 1 to 9 uses ic_unread_msg_dot_1 and 10 to
            // 99 uses dot_2, while anything above 99 shows "99+" on dot_3. For example, "42" shows
            // "42" on dot_2 and "150" shows "99+". A non-numeric count throws
            // NumberFormatException, which the caller catches.
            mTvUnreadMsgCount.setVisibility(View.VISIBLE);
            if (Integer.valueOf(mUserPageInfo.getMsgUnReadCount()) > 99)
            {
                mTvUnreadMsgCount.setText("99+");
                mTvUnreadMsgCount.setBackgroundResource(R.drawable.ic_unread_msg_dot_3);
            }
            else if (Integer.valueOf(mUserPageInfo.getMsgUnReadCount()) > 9)
            {
                mTvUnreadMsgCount.setText(mUserPageInfo.getMsgUnReadCount());
                mTvUnreadMsgCount.setBackgroundResource(R.drawable.ic_unread_msg_dot_2);
            }
            else
            {
                mTvUnreadMsgCount.setText(mUserPageInfo.getMsgUnReadCount());
                mTvUnreadMsgCount.setBackgroundResource(R.drawable.ic_unread_msg_dot_1);
            }
        }
        else
        {
            // An empty count or exactly "0" hides the badge.
            mTvUnreadMsgCount.setVisibility(View.GONE);
        }

        //有昵称则显示昵称并隐藏设置提示，否则显示设置提示
        if(!StringUtils.isEmpty(mUserPageInfo.getNickName())){
            mTvNickName.setText(mUserPageInfo.getNickName());
            mTvNickName.setVisibility(View.VISIBLE);
            mTvPleaseSetName.setVisibility(View.GONE);
        }else{
            mTvPleaseSetName.setVisibility(View.VISIBLE);
            mTvNickName.setVisibility(View.GONE);
        }

    }

    /**
     * Blanks the header only when signed out. When signed in, it redraws from the values cached on
     * GlobalApplication by the last successful profile response. Callers are the lifecycle methods
     * and the network callbacks, which run it on the UI thread.
     */
    private void clearUserInfo()
    {
        if (!mContext.isLogin())
        {
            mTvUserTel.setVisibility(View.GONE);
            // Signed out: "- -" placeholders, hidden phone, badge and name views, and the login
            // prompt row shown.
            mTvBalance.setText("- -");
            mTvCouponCount.setText("- -");
            mTvUnreadMsgCount.setVisibility(View.GONE);
            mRlUserNoLogin.setVisibility(View.VISIBLE);
            mTvNickName.setVisibility(View.GONE);
            mTvPleaseSetName.setVisibility(View.GONE);
        }
        else
        {
            // With no cached phone, the header is treated as signed out and the login prompt row
            // is shown again.
            if (StringUtils.isEmpty(mContext.getUserTel()))
            {
                mTvUserTel.setVisibility(View.GONE);
                mRlUserNoLogin.setVisibility(View.VISIBLE);
            }
            else
            {
                mTvUserTel.setText(JSUtils.getDisplayPhoneNo(mContext.getUserTel()));
            }

            if (StringUtils.isEmpty(mContext.getUserBalance()))
            {
                mTvBalance.setText("- -");
            }
            else
            {
                mTvBalance.setText("¥" + mContext.getUserBalance());
            }

            if (StringUtils.isEmpty(mContext.getUserNickName()))
            {
                mTvNickName.setVisibility(View.GONE);
            }
            else
            {
                mTvNickName.setVisibility(View.VISIBLE);
                mTvNickName.setText(mContext.getUserNickName());
            }

            // Coupon and unread texts are set from the cache without the empty check used above.
            // The badge's visibility and background are not changed here.
            mTvCouponCount.setText(mContext.getUserCoupon());
            mTvUnreadMsgCount.setText(mContext.getUserUnReadMsgCount());
        }
    }
}
