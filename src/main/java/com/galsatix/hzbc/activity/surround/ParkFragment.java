/*
 * Shows a parking payment web page inside a fragment, loading either a login page or the payment
 * page depending on whether the application reports a logged-in user, with the session data
 * URL-encoded into a "request" query parameter. The page calls back through a JavaScript bridge
 * named "jstwebview". Its invokeNative method dispatches on a numeric "type" field to supply the
 * location, start a payment activity, react to login, read and write app preferences, or log out.
 * Replies go back to the page by loading "javascript:invokeJS(...)". A Runnable on mHandler polls
 * until login completes and then switches to the payment page, while the two client classes track
 * the current URL and toggle the title bar, progress bar and error overlays.
 */
package com.galsatix.hzbc.activity.surround;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.PaymentActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LocationInfo;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.util.JsonUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.NetUtils;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData uses mWebView and the overlay views, so it depends on initView having already looked
 * them up.
 */
public class ParkFragment extends BaseJSJKFragment{
    private WebView mWebView;
    private GlobalApplication mContext;
    private RelativeLayout mRlWebviewBack;
    private ProgressBar mPgLoadingWebview;
    private RelativeLayout mRlNoNetwork;
    private RelativeLayout mRlThirdTitleBar;
    private RelativeLayout mRlQuestOuttime;//超时请求页面
    private TextView mTvTitle;
    private boolean isHasNativeBack;
    /**
     * Last URL requested or finished: the refresh buttons reload it, and type 9 checks it for
     * "login".
     */
    private String mCurrentUrl = "";
    /**
     * Volatile because invokeNative reads it on the JavaScript bridge thread, while setUrlJump and
     * onPageStarted write it on the UI side.
     */
    private volatile String mPageUrl;//正在显示的页面，jstwebview只回答本应用的页面
    /**
     * The WebView handed to the client callbacks; the timeout refresh button reloads through it.
     */
    private WebView mReceiveErrorView;
    private String shareResultTypeStr;
    /**
     * Request code that onActivityResult matches to recognise the payment result.
     */
    private static final int START_PAY_ACTIVITY_FLAG = 1;
    private boolean isLoginPage = true;
    /**
     * Created in initData; until then the null checks below keep the polling Runnable from being
     * posted.
     */
    private Handler mHandler = null;
    private PromptDialog mPromptDialog;
    //检查是否登录跳转成功
    Runnable mRunnable = new Runnable() {
        // Polls once per second after a type 9 message: while the application still reports no
        // login it reposts itself, and once logged in it loads MAIN_CAR_PAY with no "request"
        // query, dismisses the loading dialog and stops polling.
        @Override
        public void run() {
            if(!mContext.isLogin()) {
                if(mHandler != null){
                    mHandler.postDelayed(this, 1000);
                }
            }else {
                isLoginPage = false;
                initWebviewSettingParams();
                mCurrentUrl = Constants.MAIN_CAR_PAY;
                mWebView.loadUrl(mCurrentUrl);
                mPromptDialog.dismiss();
                // Removes every queued copy, so repeated type 9 messages cannot leave extra polls
                // running.
                if(mHandler != null && mRunnable != null){
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        }
    };
    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_third_mall_homepage);

        // The views looked up here are shared with both client classes, which show and hide them
        // as pages load.
        mWebView = (WebView) findContentViewById(R.id.webview);
        mRlWebviewBack = (RelativeLayout)findContentViewById(R.id.rl_webview_back);
        mRlWebviewBack.setOnClickListener(this);

        mPgLoadingWebview = (ProgressBar) findContentViewById(R.id.pg_loading_webview);
        mRlNoNetwork = (RelativeLayout) findContentViewById(R.id.rl_no_newtork);
        mRlQuestOuttime = (RelativeLayout) findContentViewById(R.id.rl_quest_out_time);
        mTvTitle = (TextView) findContentViewById(R.id.tv_titlebar_title);
        mRlThirdTitleBar = (RelativeLayout) findContentViewById(R.id.rl_third_titlebar);
        findContentViewById(R.id.iv_titlebar_back).setOnClickListener(this);
        findContentViewById(R.id.btn_quest_refresh).setOnClickListener(this);
        findContentViewById(R.id.btn_network_quest_refresh).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The application object holds the login state, tokens, user info and location used
        // throughout this fragment.
        mContext = (GlobalApplication)getActivity().getApplicationContext();
        // Handler() binds to the calling thread's Looper, so mRunnable runs on that same thread.
        mHandler = new Handler();
        mPromptDialog = new PromptDialog(getActivity());
        initWebviewSettingParams();
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // Settings and the bridge are in place before setUrlJump issues the first loadUrl.
        initWebviewSettingParams();
        setUrlJump();
    }

    /**
     * Example: with no login the URL becomes MY_HOMEPAGE_LOGIN + "?request=%7B%22clientId%22..."
     * because URLEncoder turns { into %7B and " into %22.
     */
    private void setUrlJump(){
        //若用户未登录，跳转至登录页面
        if (!mContext.isLogin()) {
            mCurrentUrl = Constants.MY_HOMEPAGE_LOGIN;
            isLoginPage = true;
        }else {
            //已登录，跳转至缴费页面
            mCurrentUrl = Constants.MAIN_CAR_PAY;
            isLoginPage = false;
        }
        //往H5传递参数
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId",mContext.getClientId());
            jsonObject.put("token",mContext.getToken());
            jsonObject.put("primaryMechineCode", GlobalApplication.deviceId);
            jsonObject.put("md5key",mContext.getMd5Key());
            jsonObject.put("userInfo", mContext.getUserInfo());
            jsonObject.put("loginParameter", mContext.getLoginParameter());
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            String jsonString = "";
            try {
                // UTF-8 is always supported by Java; if encoding did fail, jsonString stays "" and
                // the URL ends in "?request=".
                jsonString =URLEncoder.encode(jsonObject.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A JSONException from any put skips this append, so the bare page URL is loaded.
            mCurrentUrl = mCurrentUrl+"?request="+jsonString;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mPageUrl is set before loading so the host check in invokeNative sees the intended page
        // even before onPageStarted fires.
        if (!StringUtils.isEmpty(mCurrentUrl)) {
            mPageUrl = mCurrentUrl;
            mWebView.loadUrl(mCurrentUrl);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the page is rebuilt from scratch, so a login or
        // logout since it was last shown picks the matching page.
        if(isVisibleToUser){
            setUrlJump();
        }

    }
    private void initWebviewSettingParams() {
        // This static switch applies to every WebView in the process, not just mWebView.
        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings webSettings = mWebView.getSettings();

        String userAgent = webSettings.getUserAgentString();
        //https页面里的http图片等照常显示，http脚本不加载
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 在原有的 userAgent 后面添加要添加的字段 -- 客户端版本
        userAgent += "jst-jhy/1.8.0";
        // Exposes invokeNative to page scripts as window.jstwebview.invokeNative(msg).
        mWebView.addJavascriptInterface(this, "jstwebview");
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        // Every load goes to the network, so a page never shows a stale copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                // Back steps through web history; when there is none, the tap has no effect beyond
                // super.onClick.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                break;
            case R.id.btn_quest_refresh:
                if (!StringUtils.isEmpty(mCurrentUrl)) {
                    // Retries the URL recorded by the last client callback and hides the timeout
                    // overlay.
                    mReceiveErrorView.loadUrl(mCurrentUrl);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_network_quest_refresh:
                if (!StringUtils.isEmpty(mCurrentUrl)) {
                    // Retries after a lost connection and hides the no-network overlay;
                    // onReceivedTitle shows it again if the device is still offline.
                    mWebView.loadUrl(mCurrentUrl);
                    mRlNoNetwork.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    @JavascriptInterface
    public void invokeNative(String msg) {
        // Returns without acting unless StringUtils.isSameHost accepts mPageUrl against the two
        // environment constants.
        if (!StringUtils.isSameHost(mPageUrl, Constants.WEBVIEW_H5_URL_ENVIRONMENT, Constants.COMMON_JTC_ENVIRONMENT)) {
            return;
        }
        try {
            final JSONObject objType = new JSONObject(msg);
            int type = objType.getInt("type");
            switch (type) {
                case 1:
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //当前地址
                                LocationInfo locationInfo = new LocationInfo();
                                locationInfo.setType(1);
                                LocationInfo.Data data = locationInfo.new Data();
                                data.setLatitude(mContext.getLocationLatitude());
                                data.setLongitude(mContext.getLocationLongtitude());
                                data.setAddress(mContext.getLocationAddress());
                                locationInfo.setData(data);
                                String locationInfoStr = JsonUtils.toJson(locationInfo);
                                L.e("TAG","locationInfo.toString():" + locationInfoStr);
                                // The location JSON is spliced in as a literal argument, so
                                // invokeJS receives an object rather than a string.
                                mWebView.loadUrl("javascript:invokeJS(" + locationInfoStr + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 8:
                    //充值，需在web端拼接好数据传递给
                    String dataStr = objType.getString("data");
                    L.e("TAG", "objType.getString(\"data\"):" + dataStr);
                    Intent rechargeIntent = new Intent(mContext, PaymentActivity.class);
                    rechargeIntent.putExtra("chargeJson", dataStr);
                    rechargeIntent.putExtra("isFromWebview", true);
                    startActivityForResult(rechargeIntent, START_PAY_ACTIVITY_FLAG);
                    break;
                case 9:
                    //如果登录页面则显示弹框
                    if (mCurrentUrl.contains("login")){
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mPromptDialog.showLoading("正在登录");
                                //检查 登录是否成功
                                if(mHandler != null && mRunnable != null){
                                    mHandler.postDelayed(mRunnable, 1000);
                                }
                            }
                        });
                    }else{
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                isLoginPage = false;
                                initWebviewSettingParams();
                                mCurrentUrl = Constants.MAIN_CAR_PAY;
                                mWebView.loadUrl(mCurrentUrl);
                            }
                        });
                    }

                    break;
                case 15:
                    try {
                        String key = objType.getString("key");
                        // Keys are stored upper-cased, so "token" and "TOKEN" share one entry, but
                        // the "get" reply echoes the key as the page sent it.
                        final String keyUp = key.toUpperCase();

                        // A missing "value" stores "", while a missing "key" or "operation" throws
                        // and is caught by the inner catch.
                        String value = "";
                        if (objType.has("value")) {
                            value = objType.getString("value");
                        }
                        String operation = objType.getString("operation");
                        switch (operation) {
                            case "add":
                            case "update":
                                PreferencesUtils.putAppString(mContext, keyUp, value);
                                break;
                            case "get":
                                // The preference is read on the bridge thread; only the JavaScript
                                // reply is posted to the WebView.
                                String getDataValue = PreferencesUtils.getAppString(mContext, keyUp);
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", 15);
                                            jsonObject.put("key", key);
                                            jsonObject.put("value", getDataValue);
                                            mWebView.loadUrl("javascript:invokeJS(" + jsonObject + ")");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case "remove":
                                // Removal writes an empty string instead of deleting the key, so a
                                // later "get" returns "".
                                PreferencesUtils.putAppString(mContext, keyUp, "");
                                break;
                        }
                        // Reload runs after every operation, including "get" and any unrecognised
                        // operation.
                        GlobalApplication.reloadPreferences();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 33:
                    //退出登录时触发
                    GlobalApplication.clearPreferences();

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", Constants.MY_HOMEPAGE_LOGIN);
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW",true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded; the "payResult" string is spliced in unquoted, so it must
        // be a valid JavaScript expression such as a JSON object.
        if (requestCode == START_PAY_ACTIVITY_FLAG && resultCode == Activity.RESULT_OK) {
            //通知js支付结果
            mWebView.loadUrl("javascript:invokeJS(" + data.getStringExtra("payResult") + ")");
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }

    }

    /**
     * onStop pauses the WebView again, which also covers a stop reached without this fragment's
     * onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the later lifecycle null checks skip the destroyed WebView.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        // Stops any pending login poll, which would otherwise touch the destroyed WebView.
        if(mHandler != null && mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
        }
    }


    /**
     * Drives the progress bar and title bar from page progress and title events.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        //进度条
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("TAG", "onProgressChanged is run");
            // At 100 the bar hides; any lower value shows it and sets it to that percentage.
            if (newProgress == 100) {
                mPgLoadingWebview.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mPgLoadingWebview.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                mPgLoadingWebview.setProgress(newProgress);//设置进度值
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (!TextUtils.isEmpty(view.getTitle())) {
                if (!NetUtils.isNetWorkConnected(mContext)) {
                    mTvTitle.setText("出错了");
                    mWebView.setVisibility(View.GONE);
                    mRlNoNetwork.setVisibility(View.VISIBLE);
                } else {
                    if (view.getTitle().toLowerCase().contains("http") || view.getTitle().toLowerCase().contains("www")) {
                        mTvTitle.setText("");
                    } else {
                        mTvTitle.setText(view.getTitle());
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Intercepts navigations that need native handling and updates URL state and overlays as pages
     * start and finish.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        //为网页添加URL重定向
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL and view are recorded before any branch, so the refresh buttons retry even
            // intercepted links.
            mCurrentUrl = url;
            mReceiveErrorView = view;
            // Phone links go to the system handler; returning true stops the WebView from loading
            // them, and with no handler installed the error is only logged.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {//没有拨号应用
                    e.printStackTrace();
                }
                return true;
            }
            else if (url.startsWith("alipays://platformapi") || url.startsWith("weixin://wap/pay")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {//未安装支付宝或微信
                    e.printStackTrace();
                }
                return true;
            }
            else if(url.contains("jscsp-front/third/cityPay/cityPay.html")){
                Map<String, String> header = new HashMap<String, String>();
                header.put("Referer", Constants.COMMON_JTC_ENVIRONMENT);
                view.loadUrl(url, header);
                return true;
            }else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updating mPageUrl here makes invokeNative check the host of the page now loading,
            // not the previous one.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("webview", "onPageFinished=" + view.getTitle());
            mReceiveErrorView = view;
            mCurrentUrl = url;
            // The native title bar is hidden on the payment page and on the fixed login page
            // address, and shown for every other page.
            if (url.contains(Constants.MAIN_CAR_PAY)||url.contains("http://www.city-parking.example/h5/zhtc/page/home/login.html")) {
                mRlThirdTitleBar.setVisibility(View.GONE);
            } else {
                mRlThirdTitleBar.setVisibility(View.VISIBLE);
            }

            // Repeats the onReceivedTitle checks on finish, so the overlays and title are
            // refreshed even when no new title event arrives.
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (!NetUtils.isNetWorkConnected(mContext)) {
                    mTvTitle.setText("出错了");
                    mWebView.setVisibility(View.GONE);
                    mRlNoNetwork.setVisibility(View.VISIBLE);
                } else {
                    if (view.getTitle().toLowerCase().contains("http") || view.getTitle().toLowerCase().contains("www")) {
                        mTvTitle.setText("");
                    } else {
                        mTvTitle.setText(view.getTitle());
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
            }
        }
    }
}
