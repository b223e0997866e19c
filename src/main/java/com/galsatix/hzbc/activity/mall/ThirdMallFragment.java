/*
 * Shows a fixed shop page in a WebView inside a fragment and lets that page's scripts call into
 * the app through an object named JTC. initData relies on the views and click targets that
 * initView binds; it then configures the WebView, attaches the two client classes and loads
 * SHOP_URL. The WebViewClient sends phone, Alipay and WeChat pay links to other apps and keeps
 * mCurrentUrl, mPageUrl and mReceiveErrorView current. Both clients read the page title to swap
 * the page for a no-network or error layout, the retry buttons reload mCurrentUrl, and the
 * lifecycle overrides pause, resume and destroy the WebView.
 */
package com.galsatix.hzbc.activity.mall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.entity.WebViewJavaScriptFunction;
import com.galsatix.hzbc.util.AppUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;
import com.galsatix.jsjklibrary.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdMallFragment extends BaseJSJKFragment {
    private static final String SHOP_URL = "https://shop.example/v2/showcase/homepage?alias=example";
    private WebView mWebView;
    private RelativeLayout mRlWebviewBack;
    private ProgressBar mPgLoadingWebview;
    private GlobalApplication mContext;
    private RelativeLayout mRlNoNetwork;
    private RelativeLayout mRlQuestOuttime;
    private TextView mTvTitle;
    private String mTitleBarTitle;
    private Boolean isHasNativeTitle;
    private boolean isHasNativeBack;
    /**
     * Last URL seen by shouldOverrideUrlLoading or onPageFinished; both retry buttons reload it.
     */
    private String mCurrentUrl;
    private volatile String mPageUrl;//正在显示的页面，JTC只回答商城自己的页面
    private RelativeLayout mRlThirdTitleBar;
    private String webviewParam;
    /**
     * WebView that the timeout retry button reloads; set by shouldOverrideUrlLoading,
     * onPageFinished and onReceivedTitle.
     */
    private WebView mReceiveErrorView;
    private String shareResultTypeStr;
    /**
     * Hides the in-page back button when a message with what equal to 1 arrives; any other code is
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mRlWebviewBack.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_third_mall_homepage);
        mWebView = (WebView) findContentViewById(R.id.webview);
        mRlWebviewBack = (RelativeLayout) findContentViewById(R.id.rl_webview_back);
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
        // The application context is cast to GlobalApplication because network checks and the user
        // and location data in combineAppBaseData are read through it.
        mContext = (GlobalApplication) getActivity().getApplicationContext();
        isHasNativeTitle = false;
        isHasNativeBack = false;
        mTitleBarTitle = "";
        webviewParam = null;
        if (isHasNativeTitle) {
            setCustomTitleBar(R.layout.view_webview_titlebar);
            mTvTitle = (TextView) findContentViewById(R.id.tv_titlebar_title);
            findContentViewById(R.id.iv_titlebar_back).setOnClickListener(this);
        }

        if (isHasNativeBack) {
            mRlWebviewBack.setVisibility(View.VISIBLE);
        }
        // Settings and the JTC interface are applied before the first loadUrl, because an added
        // JavaScript interface only shows up in pages loaded after it is added.
        initWebviewSettingParams();
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        setUrlJump("");
    }

    /**
     * Records SHOP_URL in mPageUrl as well as mCurrentUrl, so fromAppBaseData already answers the
     * first page before onPageStarted has fired.
     */
    private void setUrlJump(String url) {
        mCurrentUrl = SHOP_URL;
        if (!StringUtils.isEmpty(mCurrentUrl)) {
            mPageUrl = mCurrentUrl;
            mWebView.loadUrl(mCurrentUrl);
        }
    }

    private void initWebviewSettingParams() {
        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings settings = mWebView.getSettings();
        String defaultInfo = settings.getUserAgentString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the WebView runs in compatibility mode for mixed content on https
            // pages; older versions keep their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // WebView calls the methods of this object on its own background thread, not the UI
        // thread, which is why mPageUrl is volatile.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            public void onJsFunctionCalled(String tag) {
            }

            @JavascriptInterface
            public String forJS(String command) {
                //js通过 JTC.forJS 调用原生方法
                return dispathJSCommand(command);
            }

            @JavascriptInterface
            public String fromAppBaseData() {
                //js通过 JTC.fromAppBaseData 获取app里面初始的数据 , 返回内容为json字符串；别处的页面拿不到
                if (!StringUtils.isSameHost(mPageUrl, SHOP_URL)) {
                    return "";
                }
                return combineAppBaseData();
            }
        }, "JTC");
        // Pages can find ";JTC;JTC_ANDROID" at the end of the user agent.
        settings.setUserAgentString(defaultInfo + ";JTC;JTC_ANDROID");
        //设置JS可用
        settings.setJavaScriptEnabled(true);
        //设置js可以打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //设置访问文件开关
        settings.setAllowFileAccess(true);
        // These two switches keep file URL pages from reading other file URLs or content from
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true); //支持viewport
        // With LOAD_NO_CACHE every load goes to the network and ignores cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private String dispathJSCommand(String command) {
        return "";
    }

    /**
     * Builds one object with the keys APP, DEVICE and USER, each a nested object; the phone number
     * and the user id are written twice under different keys. If any put throws JSONException, the
     * method returns an empty string.
     */
    private String combineAppBaseData() {
        String combinedData = "";
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject jsonAPP = new JSONObject();
            jsonAPP.put("APP_NAME", AppUtils.getAppName(mContext));//应用名
            jsonAPP.put("APP_TYPE", "android");//平台类型
            jsonAPP.put("APP_VERSION", "1.8.0");//版本号
            JSONObject jsonDEVICE = new JSONObject();
            jsonDEVICE.put("BLUETOOTH", AppUtils.getBtAddressViaReflection());//蓝牙地址
            jsonDEVICE.put("DEVICE_NAME", Build.BRAND);//设备品牌
            JSONObject jsonUSER = new JSONObject();
            jsonUSER.put("IS_LOGIN", mContext.isLogin());//是否登录
            jsonUSER.put("TEL", mContext.getUserTel());//手机号
            jsonUSER.put("USER_ID", mContext.getLoginUserId());//用户id
            jsonUSER.put("latitude", mContext.getLocationLatitude());
            jsonUSER.put("longitude", mContext.getLocationLongtitude());
            jsonUSER.put("mobile", mContext.getUserTel());
            jsonUSER.put("nickName", "");
            jsonUSER.put("profilePhotoUrl", "");
            jsonUSER.put("userId", mContext.getLoginUserId());
            jsonData.put("APP", jsonAPP);
            jsonData.put("DEVICE", jsonDEVICE);
            jsonData.put("USER", jsonUSER);
            combinedData = jsonData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return combinedData;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar back button only steps back in WebView history; on the first page it does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.btn_quest_refresh: //点击重试 //重新加载界面
                if (!StringUtils.isEmpty(mCurrentUrl)) {
                    // This retry reloads in the WebView recorded by the clients, not in mWebView,
                    // then hides the timeout layout.
                    mReceiveErrorView.loadUrl(mCurrentUrl);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_network_quest_refresh:  //点击重试
                if (!StringUtils.isEmpty(mCurrentUrl)) {
                    // This retry reloads mCurrentUrl in mWebView and hides the no-network layout;
                    // onPageFinished later decides whether the page is shown again.
                    mWebView.loadUrl(mCurrentUrl);
                    mRlNoNetwork.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Parses the argument as a JSON object and reads its integer "type" without using it; text
     * that is not a JSON object, or that has no integer "type", is caught and only logged.
     */
    @JavascriptInterface
    public void invokeNative(String invokeStr) {
        try {
            JSONObject jsonObject = new JSONObject(invokeStr);
            jsonObject.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * Stop pauses the WebView a second time, so it stays paused until onResume.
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
        // The reference is cleared after destroy so that the null checks in the other lifecycle
        // methods skip the destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading the URL itself; it is either handed to
         * another app or loaded here with extra headers.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mCurrentUrl = url;
            mReceiveErrorView = view;
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // If no app can handle the tel: link, the exception is logged and the page
                    // stays as it is.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {//没有拨号应用
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("alipays://platformapi") || url.startsWith("weixin://wap/pay")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {//未安装支付宝或微信
                    e.printStackTrace();
                }
                return true;
            } else {//拦截请求，自定义加载
                // The city pay page is reloaded with a Referer header taken from
                // Constants.COMMON_JTC_ENVIRONMENT and returns true, so it is not loaded a second
                // time without the header.
                if (url.contains("jscsp-front/third/cityPay/cityPay.html")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", Constants.COMMON_JTC_ENVIRONMENT);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                // The default result lets the WebView load every other URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated as each page starts, so the JTC host check in fromAppBaseData follows the
            // page being shown.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("webview", "onPageFinished=" + view.getTitle());
            mReceiveErrorView = view;
            mCurrentUrl = url;
            // The native title bar is visible only when WebView history has a page to go back to.
            if (mWebView.canGoBack()) {
                mRlThirdTitleBar.setVisibility(View.VISIBLE);
            } else {
                mRlThirdTitleBar.setVisibility(View.GONE);
            }
            // Title checks run in a fixed order: no network first, then an error title, then a
            // normal title. For example, "Error 404" shows the timeout layout, "HTTP Error" is
            // skipped because it contains http, and a title that is only a URL clears the title
            // text.
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (!NetUtils.isNetWorkConnected(mContext)) {  //无网络
                    mTvTitle.setText("出错了");
                    mWebView.setVisibility(View.GONE);
                    mRlNoNetwork.setVisibility(View.VISIBLE);
                } else if (view.getTitle().toLowerCase().contains(("error")) || view.getTitle().toLowerCase().contains("网页无法打开")) {
                    // An error title that contains "http" changes neither the layout nor the
                    // title.
                    if (!view.getTitle().toLowerCase().contains("http")) {
                        mReceiveErrorView = view;
                        mTvTitle.setText("出错了");
                        mWebView.setVisibility(View.GONE);
                        mRlQuestOuttime.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!view.getTitle().toLowerCase().contains("http")) { //标题不是网址时才显示
                        mTvTitle.setText(view.getTitle());
                    } else {
                        mTvTitle.setText("");
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("TAG", "onProgressChanged is run");
            // The bar is hidden at 100 and otherwise shown with the current value, so a new load
            // shows it again once progress reports below 100.
            if (newProgress == 100) {
                mPgLoadingWebview.setVisibility(View.GONE);
            } else {
                mPgLoadingWebview.setVisibility(View.VISIBLE);
                mPgLoadingWebview.setProgress(newProgress);
            }
        }

        /**
         * Applies the same title rules as onPageFinished, so the error layouts and the title
         * appear as soon as the title is received rather than only when the page finishes.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (!NetUtils.isNetWorkConnected(mContext)) {  //无网络
                    mTvTitle.setText("出错了");
                    mWebView.setVisibility(View.GONE);
                    mRlNoNetwork.setVisibility(View.VISIBLE);
                } else if (view.getTitle().toLowerCase().contains(("error")) || view.getTitle().toLowerCase().contains("网页无法打开")) {
                    if (!view.getTitle().toLowerCase().contains("http")) {
                        mReceiveErrorView = view;
                        mTvTitle.setText("出错了");
                        mWebView.setVisibility(View.GONE);
                        mRlQuestOuttime.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!view.getTitle().toLowerCase().contains("http")) { //标题不是网址时才显示
                        mTvTitle.setText(view.getTitle());
                    } else {
                        mTvTitle.setText("");
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
            }
        }
    }
}
