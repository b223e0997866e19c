/*
 * Hosts the member section in a WebView: whenever the fragment becomes visible it loads either a
 * login page or the member home page, depending on whether the application object reports a
 * logged-in user. Before every load, initWebviewSettingParams chooses the user agent suffix and
 * the JavaScript bridge from isLoginPage, so that flag must be set first. Script on the login page
 * calls invokeNative, and type 9 starts mRunnable, which polls once a second until a third-party
 * user id exists and then switches to the member page. The two client classes keep mPageUrl and
 * mCurrentUrl up to date, which the bridges and refresh buttons read, and they toggle the title
 * bar, the error panels and the progress bar.
 */
package com.galsatix.hzbc.activity.member;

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
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.entity.WebViewJavaScriptFunction;
import com.galsatix.hzbc.util.AppUtils;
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
 * 会员Fragment
 */
public class MemberFragment extends BaseJSJKFragment {
    private WebView mWebView;
    /**
     * The WebView most recently handed to a client callback; the timeout refresh button reloads
     * through this reference instead of mWebView.
     */
    private WebView mReceiveErrorView;
    private GlobalApplication mContext;
    /**
     * The URL to reload on refresh; setUrlJump, every intercepted navigation and every finished
     * page overwrite it.
     */
    private String mCurrentUrl = "";
    /**
     * Volatile because bridge methods are invoked on a WebView background thread, while
     * onPageStarted and setUrlJump write it on the UI thread.
     */
    private volatile String mPageUrl;//正在显示的页面，JS桥只回答本应用的页面
    private boolean isHasNativeBack;
    private ProgressBar mPgLoadingWebview;
    private RelativeLayout mRlNoNetwork;
    private RelativeLayout mRlQuestOuttime;
    private TextView mTvTitle;
    /**
     * Selects the user agent and bridge in initWebviewSettingParams; starts true and is recomputed
     * by setUrlJump and by mRunnable.
     */
    private boolean isLoginPage = true;
    /**
     * Stays null until initData runs, which is why every use checks it first.
     */
    private Handler mHandler = null;
    private PromptDialog mPromptDialog;
    private String shareResultTypeStr;
    private String webviewParam;
    private RelativeLayout mRlThirdTitleBar;
    private RelativeLayout mRlWebviewBack;

    /**
     * 轮询等待第三方用户ID，获取到后加载会员首页
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // While the application has no third-party user id, the runnable reposts itself with a
            // 1000 ms delay, so it keeps polling until an id appears or the fragment is destroyed.
            if (StringUtils.isEmpty(mContext.getThirdUserId())) {
                if (mHandler != null)
                    mHandler.postDelayed(this, 1000);
            } else {
                // Must be cleared before initWebviewSettingParams, which reads it to register the
                // member bridge and user agent instead of the login ones.
                isLoginPage = false;
                initWebviewSettingParams();
                mCurrentUrl = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/my/index.html";
                mWebView.loadUrl(mCurrentUrl);
                mPromptDialog.dismiss();
                // Also drops any other queued copy, for example when invokeNative type 9 arrived
                // twice and posted the runnable twice.
                if (mHandler != null && mRunnable != null)
                    mHandler.removeCallbacks(mRunnable);
            }

        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All three back and refresh controls send their clicks to onClick, which dispatches on
        // the view id.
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
        // The application object supplies login state, phone, user id and location to every later
        // step.
        mContext = (GlobalApplication) getActivity().getApplicationContext();
        mHandler = new Handler();
        mPromptDialog = new PromptDialog(getActivity());
        webviewParam = null;
        // isLoginPage is still true here, so the first pass registers the login bridge; setUrlJump
        // then applies the settings again for the page it actually chooses.
        initWebviewSettingParams();
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        setUrlJump();
    }

    private void setUrlJump() {
        // When not logged in, the URL becomes the login page plus ?request= and the URL-encoded
        // JSON, e.g. {"primaryMechineCode":"x"} becomes %7B%22primaryMechineCode%22%3A%22x%22%7D.
        if (!mContext.isLogin()) {
            try {
                mCurrentUrl = Constants.MY_HOMEPAGE_LOGIN;
                isLoginPage = true;
                // 登录页需携带主机唯一标识
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("primaryMechineCode", GlobalApplication.deviceId);
                // If encoding fails, urlParam stays empty and the URL ends in "?request=" with no
                // value.
                String urlParam = "";
                try {
                    urlParam = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mCurrentUrl += "?request=" + urlParam;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mCurrentUrl = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/my/index.html";
            isLoginPage = false;
        }
        // Called after isLoginPage is decided, so the matching bridge and agent are in place
        // before loadUrl.
        initWebviewSettingParams();
        if (!StringUtils.isEmpty(mCurrentUrl)) {
            // Set before loading so that isAppPage already answers for the chosen page before
            // onPageStarted fires.
            mPageUrl = mCurrentUrl;
            mWebView.loadUrl(mCurrentUrl);
        }
    }

    /*切换fragment时会执行该方法*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the fragment becomes visible the page is rebuilt and reloaded, so returning
        // to it re-checks login state.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setUrlJump();
        }

    }

    private void initWebviewSettingParams() {
        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings settings = mWebView.getSettings();
        String userAgent = settings.getUserAgentString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 登录页与会员页使用不同的UA后缀
        String customUserAgent = userAgent + "jst-jhy/1.8.0";
        // The login page gets this fragment itself under "jstwebview", which exposes only
        // invokeNative; the member page gets an anonymous object under "JTC".
        if (isLoginPage) {
            mWebView.addJavascriptInterface(this, "jstwebview");
        } else {
            customUserAgent = userAgent + ";ADR_HBC;";
            WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {
                @JavascriptInterface
                public String forJS(String command) {
                    return dispathJSCommand(command);
                }

                @JavascriptInterface
                public String fromAppBaseData() {
                    // Pages from any other host get an empty string, so they receive no user data
                    // through this call.
                    if (!isAppPage()) {
                        return "";
                    }
                    return combineAppBaseData();
                }

                @Override
                public void onJsFunctionCalled(String tag) {

                }
            };
            mWebView.addJavascriptInterface(webViewJavaScriptFunction, "JTC");
        }
        settings.setUserAgentString(customUserAgent);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs may not read other files or reach
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 正在显示的是不是本应用的页面（登录页、会员页）
     */
    private boolean isAppPage() {
        // Decided by StringUtils.isSameHost from the displayed URL and the two environment base
        // constants.
        return StringUtils.isSameHost(mPageUrl, Constants.WEBVIEW_H5_URL_ENVIRONMENT, Constants.COMMON_JTC_ENVIRONMENT);
    }

    /**
     * 封装appBaseData
     */
    private String combineAppBaseData() {
        // Produces {"APP":{...},"DEVICE":{...},"USER":{...}}; USER repeats the phone under TEL and
        // mobile and the user id under USER_ID and userId. On JSONException the result is an empty
        // string.
        String res = "";
        try {
            JSONObject infoObject = new JSONObject();
            JSONObject appObject = new JSONObject();
            appObject.put("APP_NAME", AppUtils.getAppName(mContext));
            appObject.put("APP_TYPE", "android");
            appObject.put("APP_VERSION", "1.8.0");

            JSONObject deviceObject = new JSONObject();
            deviceObject.put("BLUETOOTH", "");
            deviceObject.put("DEVICE_NAME", Build.BRAND);

            JSONObject userObject = new JSONObject();
            userObject.put("IS_LOGIN", mContext.isLogin());
            userObject.put("TEL", mContext.getUserTelPhone());
            userObject.put("USER_ID", mContext.getThirdUserId());
            userObject.put("latitude", mContext.getLocationLatitude());
            userObject.put("longitude", mContext.getLocationLongtitude());
            userObject.put("mobile", mContext.getUserTelPhone());
            userObject.put("nickName", "");
            userObject.put("profilePhotoUrl", "");
            userObject.put("userId", mContext.getThirdUserId());

            infoObject.put("APP", appObject);
            infoObject.put("DEVICE", deviceObject);
            infoObject.put("USER", userObject);
            res = infoObject.toString();
            L.d("Member", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        // The title back button only steps back through WebView history; when there is none, the
        // click does nothing.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.btn_network_quest_refresh:
                if (!StringUtils.isEmpty(mCurrentUrl)) {
                    // Reloads the last known URL and hides the no-network panel; the WebView
                    // becomes visible again only when a later title passes the checks in the
                    // client callbacks.
                    mWebView.loadUrl(mCurrentUrl);
                    mRlNoNetwork.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_quest_refresh:
                if (!StringUtils.isEmpty(mCurrentUrl)) {
                    // Reloads through the view captured by the last callback and hides the timeout
                    // panel.
                    mReceiveErrorView.loadUrl(mCurrentUrl);
                    mRlQuestOuttime.setVisibility(View.GONE);
                }
                break;
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each intercepted URL becomes the refresh target before the scheme checks run.
            mCurrentUrl = url;
            mReceiveErrorView = view;
            // Dial links go to the system; returning true keeps the WebView from trying to load
            // the tel: URL itself, and a missing dialer is only logged.
            if (url.startsWith("tel:")) {
                // 监听电话拨打
                Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(call);
                } catch (ActivityNotFoundException e) {//没有拨号应用
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("alipays://platformapi") || url.startsWith("weixin://wap/pay")) {
                // 监听跳转到微信支付和支付宝客户端
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {//未安装支付宝或微信
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("jscsp-front/third/cityPay/cityPay.html")){
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", Constants.COMMON_JTC_ENVIRONMENT);
                view.loadUrl(url, extraHeaders);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated for every page start, including redirects, so bridge calls check the host of
            // whatever is now displayed.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);// 页面加载完成
            Log.i("webview", "onPageFinished=" + view.getTitle());
            mReceiveErrorView = view;
            mCurrentUrl = url;
            // The title bar is hidden on the member home root and on the login page, and shown on
            // every other page.
            if (mCurrentUrl.equals(Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/my/index.html#/") || mCurrentUrl.contains("http://www.parking-portal.example/h5/zhtc/page/home/login.html")) {
                mRlThirdTitleBar.setVisibility(View.GONE);
            } else {
                mRlThirdTitleBar.setVisibility(View.VISIBLE);
            }
            // Runs only when the page has a title. Offline shows the no-network panel; a title
            // containing "error" or the cannot-open text, unless it also contains "http", shows
            // the timeout panel; otherwise the title is shown, or blanked when it contains "http"
            // or "www".
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (!NetUtils.isNetWorkConnected(mContext)) {
                    mTvTitle.setText("出错了");
                    mWebView.setVisibility(View.GONE);
                    mRlNoNetwork.setVisibility(View.VISIBLE);
                } else {
                    if (view.getTitle().toLowerCase().contains("error") || view.getTitle().toLowerCase().contains("网页无法打开")) {
                        if (!view.getTitle().toLowerCase().contains("http")) {
                            mReceiveErrorView = view;
                            mTvTitle.setText("出错了");
                            mWebView.setVisibility(View.GONE);
                            mRlQuestOuttime.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!view.getTitle().toLowerCase().contains("http") && !view.getTitle().toLowerCase().contains("www"))
                            mTvTitle.setText(view.getTitle());
                        else
                            mTvTitle.setText("");
                        mWebView.setVisibility(View.VISIBLE);
                        mRlQuestOuttime.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("TAG", "onProgressChanged is run");

            // The bar shows the percentage while loading and disappears at 100.
            if (newProgress == 100) {
                mPgLoadingWebview.setVisibility(View.GONE);
            } else {
                mPgLoadingWebview.setVisibility(View.VISIBLE);
                mPgLoadingWebview.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Repeats the onPageFinished checks so the panels and title update as soon as the
            // title arrives, before the page finishes loading.
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (!NetUtils.isNetWorkConnected(mContext)) {
                    mTvTitle.setText("出错了");
                    mWebView.setVisibility(View.GONE);
                    mRlNoNetwork.setVisibility(View.VISIBLE);
                } else {
                    if (view.getTitle().toLowerCase().contains("error") || view.getTitle().toLowerCase().contains("网页无法打开")) {
                        if (!view.getTitle().toLowerCase().contains("http")) {
                            mReceiveErrorView = view;
                            mTvTitle.setText("出错了");
                            mWebView.setVisibility(View.GONE);
                            mRlQuestOuttime.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!view.getTitle().toLowerCase().contains("http") && !view.getTitle().toLowerCase().contains("www"))
                            mTvTitle.setText(view.getTitle());
                        else
                            mTvTitle.setText("");
                        mWebView.setVisibility(View.VISIBLE);
                        mRlQuestOuttime.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Called by login-page script on a WebView background thread, so all UI work is posted to
     * mWebView. Calls from pages outside the app hosts are ignored.
     */
    @JavascriptInterface
    public void invokeNative(String params) {
        if (!isAppPage()) {
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(params);
            // A missing type or malformed JSON throws JSONException, which is only logged; types
            // other than 9 and 15 do nothing.
            int type=jsonObject.getInt("type");
            switch (type){
                case 9:
                    // Type 9 shows the loading dialog and starts polling one second later;
                    // mRunnable later dismisses the dialog.
                    mWebView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPromptDialog.showLoading("正在登录");
                            if (mHandler != null && mRunnable != null)
                                mHandler.postDelayed(mRunnable, 1000);
                        }
                    });
                    break;
                case 15:
                    try {
                        // Type 15 is a key-value store: keys are stored upper-cased, e.g. "token"
                        // is kept as TOKEN, but the reply echoes the key as it was sent.
                        final String key = jsonObject.getString("key");
                        String keyName=key.toUpperCase();
                        // A missing value becomes an empty string, while a missing key or
                        // operation throws and is caught below.
                        final String value = jsonObject.has("value") ? jsonObject.getString("value") : "";
                        String operation = jsonObject.getString("operation");
                        switch (operation) {
                            case "get":
                                // Read on the bridge thread, then returned to the page by calling
                                // invokeJS({"type":15,"key":...,"value":...}) on the UI thread.
                                final String getDataValue = PreferencesUtils.getAppString(mContext, keyName);
                                mWebView.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            JSONObject obj = new JSONObject();
                                            obj.put("type", 15);
                                            obj.put("key", key);
                                            obj.put("value", getDataValue);
                                            mWebView.loadUrl("javascript:invokeJS(" + obj + ")");
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case "add":
                            case "update":
                                PreferencesUtils.putAppString(mContext, keyName, value);
                                break;
                            case "remove":
                                // Removing stores an empty string rather than deleting the entry,
                                // so a later get returns whatever PreferencesUtils gives back for
                                // an empty stored value.
                                PreferencesUtils.putAppString(mContext, keyName, "");
                                break;
                            default:
                                break;
                        }
                        // Reached after every type 15 operation, including get and unknown
                        // operations, as long as nothing above threw.
                        GlobalApplication.reloadPreferences();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }catch (JSONException e){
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


    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Pauses the WebView again at stop, so it stays paused until onResume.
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
        if (mWebView != null) {
            // The WebView is destroyed and nulled; the lifecycle methods above check for null
            // before touching it.
            mWebView.destroy();
            mWebView = null;
        }
        // Removes any pending poll so mRunnable cannot run after the fragment is destroyed.
        if (mHandler != null && mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
    }
    private String dispathJSCommand(String command) {
        return "";
    }
}
