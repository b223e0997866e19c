/*
 * Shows one web page in a WebView that is configured from intent extras. initView binds the views,
 * and initData builds the URL and loads it. MyWebViewClient and MyWebChromeClient keep the
 * progress bar, title, current URL and no-network panel in step with the page. Pages call
 * invokeNative with a JSON message whose type selects an action. Replies go back through invokeJS,
 * which calls the page's invokeJS function on the UI thread. Payments run in PaymentActivity, and
 * their result returns to the page through onActivityResult.
 */
package com.galsatix.hzbc.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LocationInfo;
import com.galsatix.hzbc.util.JsonUtils;
import com.galsatix.jsjklibrary.utils.NetUtils;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用H5界面。
 * WEBVIEW_URL_INTENT 页面地址；IS_INTERNAL_H5_WEBVIEW 内部页面：地址后带上request参数
 * （WEBVIEW_PARAM_INTENT的参数加上App的登录数据），并提供jstwebview接口（只回答与该页面同一主机的页面）；
 * WEBVIEW_HAS_NATIVE_TITLEBAR / WEBVIEW_UPDATE_TITLE_NAME 显示原生标题栏，标题取自页面；
 * WEBVIEW_CAN_BANCK_INTENT 显示悬浮返回键
 */
public class WebViewActivity extends BaseJSGoodActivity {
    /**
     * Request code for PaymentActivity. onActivityResult forwards only results that carry this
     * code.
     */
    private static final int START_PAY_ACTIVITY_FLAG = 1;
    private WebView mWebView;
    private ProgressBar mPgLoadingWebview;
    private RelativeLayout mRlNoNetwork;
    private TextView mTvTitle;
    /**
     * The URL used for refresh. It starts as the full URL with the request parameter and is
     * replaced by the URL of each page that finishes loading.
     */
    private String mCurrentUrl;
    /**
     * Set in onPageStarted on the UI thread and read in invokeNative on the bridge thread, which
     * is why it is volatile.
     */
    private volatile String mPageUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_third_mall_homepage);
        mWebView = (WebView) findViewById(R.id.webview);
        mPgLoadingWebview = (ProgressBar) findViewById(R.id.pg_loading_webview);
        mRlNoNetwork = (RelativeLayout) findViewById(R.id.rl_no_newtork);
        mTvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        // All three clicks are handled in onClick below.
        findViewById(R.id.iv_titlebar_back).setOnClickListener(this);
        findViewById(R.id.rl_webview_back).setOnClickListener(this);
        findViewById(R.id.btn_network_quest_refresh).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both fields start from the raw extra. mPageUrl keeps the bare URL, and mCurrentUrl gets
        // the request parameter appended below.
        mCurrentUrl = mPageUrl = intent.getStringExtra("WEBVIEW_URL_INTENT");
        // Either flag shows the native title bar, and its text is set in onReceivedTitle.
        boolean hasTitleBar = intent.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false) || intent.getBooleanExtra("WEBVIEW_UPDATE_TITLE_NAME", false);
        findViewById(R.id.rl_third_titlebar).setVisibility(hasTitleBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_webview_back).setVisibility(intent.getBooleanExtra("WEBVIEW_CAN_BANCK_INTENT", false) ? View.VISIBLE : View.GONE);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // Only internal pages get the user-agent suffix, the bridge and the login parameters.
        if (intent.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", false)) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "jst-jhy/1.8.0");
            mWebView.addJavascriptInterface(this, "jstwebview");
            // Appends with & if the URL already has a query and with ? otherwise. For example,
            // p?a=1 becomes p?a=1&request=<encoded JSON>, and p becomes p?request=<encoded JSON>.
            mCurrentUrl += (mCurrentUrl.contains("?") ? "&" : "?") + "request=" + getRequestParam(intent.getStringExtra("WEBVIEW_PARAM_INTENT"));
        }
        mWebView.loadUrl(mCurrentUrl);
    }

    /**
     * 往H5传递的参数：页面参数加上App的登录数据，URL编码
     */
    private String getRequestParam(String param) {
        try {
            // A null param gives an empty object. A param that is not valid JSON falls into the
            // catch and produces an empty request value.
            JSONObject jsonObject = param == null ? new JSONObject() : new JSONObject(param);
            jsonObject.put("clientId", mContext.getClientId());
            jsonObject.put("token", mContext.getToken());
            jsonObject.put("primaryMechineCode", GlobalApplication.deviceId);
            jsonObject.put("md5key", mContext.getMd5Key());
            jsonObject.put("userInfo", mContext.getUserInfo());
            jsonObject.put("loginParameter", mContext.getLoginParameter());
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            // Encoded as UTF-8 so that the JSON can be used as a query value.
            return URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title-bar back button steps back through the page history first, while the floating
        // back button closes the screen at once.
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                onBackPressed();
                break;
            case R.id.rl_webview_back:
                finish();
                break;
            case R.id.btn_network_quest_refresh:
                // Refresh hides the error panel and reloads mCurrentUrl, which is the last
                // finished page or the starting URL if no page has finished.
                mRlNoNetwork.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mCurrentUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history before it leaves the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void invokeNative(String msg) {
        // mPageUrl is the most recent page-start URL, so the host check uses the page being shown
        // now and not the first one.
        if (!StringUtils.isSameHost(mPageUrl, getIntent().getStringExtra("WEBVIEW_URL_INTENT"))) {
            return;
        }
        try {
            JSONObject objType = new JSONObject(msg);
            // Types not listed here are ignored. A missing type or field throws JSONException,
            // which is only logged.
            switch (objType.getInt("type")) {
                // Replies with type 1 and the location latitude, longitude and address from
                // mContext.
                case 1:
                    //当前地址
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setType(1);
                    LocationInfo.Data data = locationInfo.new Data();
                    data.setLatitude(mContext.getLocationLatitude());
                    data.setLongitude(mContext.getLocationLongtitude());
                    data.setAddress(mContext.getLocationAddress());
                    locationInfo.setData(data);
                    invokeJS(JsonUtils.toJson(locationInfo));
                    break;
                case 8:
                    //充值，需在web端拼接好数据传递给
                    Intent rechargeIntent = new Intent(this, PaymentActivity.class);
                    rechargeIntent.putExtra("chargeJson", objType.getString("data"));
                    rechargeIntent.putExtra("isFromWebview", true);
                    // The payment result comes back in onActivityResult under
                    // START_PAY_ACTIVITY_FLAG.
                    startActivityForResult(rechargeIntent, START_PAY_ACTIVITY_FLAG);
                    break;
                case 9:
                    //登录完成，回到打开登录页的界面
                    finish();
                    break;
                case 15:
                    String key = objType.getString("key");
                    // Keys are stored upper-cased, so "token" and "TOKEN" share one entry. The get
                    // reply echoes the key as it was sent.
                    String upperCaseKey = key.toUpperCase();
                    switch (objType.getString("operation")) {
                        case "add":
                        case "update":
                            // optString gives an empty string when value is absent.
                            PreferencesUtils.putAppString(mContext, upperCaseKey, objType.optString("value"));
                            break;
                        case "get":
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", 15);
                            jsonObject.put("key", key);
                            jsonObject.put("value", PreferencesUtils.getAppString(mContext, upperCaseKey));
                            invokeJS(jsonObject.toString());
                            break;
                        case "remove":
                            // Remove writes an empty string instead of deleting the entry.
                            PreferencesUtils.putAppString(mContext, upperCaseKey, "");
                            break;
                    }
                    // Runs after every type-15 message, including get and unknown operations, so
                    // GlobalApplication reloads the stored values.
                    GlobalApplication.reloadPreferences();
                    break;
                case 33:
                    //退出登录时触发
                    GlobalApplication.clearPreferences();
                    finish();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void invokeJS(final String json) {
        // Posting to the WebView runs loadUrl on the UI thread, because invokeNative is called
        // from the bridge thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // json is inserted unquoted as the call's argument, so a JSON object reaches the
                // page as an object.
                mWebView.loadUrl("javascript:invokeJS(" + json + ")");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled payment sends nothing to the page.
        if (requestCode == START_PAY_ACTIVITY_FLAG && resultCode == RESULT_OK) {
            //通知js支付结果
            invokeJS(data.getStringExtra("payResult"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown for any other value.
            mPgLoadingWebview.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            mPgLoadingWebview.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title containing http or www is treated as an address and shown as blank.
            mTvTitle.setText(title.contains("http") || title.contains("www") ? "" : title);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: and the two payment-app schemes open in an outside app. Returning true keeps
            // them out of the WebView even when no app can open them.
            if (url.startsWith("tel:") || url.startsWith("alipays://platformapi") || url.startsWith("weixin://wap/pay")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {//没有能打开的应用
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded when loading starts, so invokeNative checks the host of the page that is
            // loading now.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each page that finishes loading becomes the refresh target.
            mCurrentUrl = url;
            // Checked after every load. With no network the WebView is replaced by the error
            // panel, and the refresh button reverses this.
            if (!NetUtils.isNetWorkConnected(mContext)) {
                mTvTitle.setText("出错了");
                mWebView.setVisibility(View.GONE);
                mRlNoNetwork.setVisibility(View.VISIBLE);
            }
        }
    }
}
