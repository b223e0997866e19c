/*
 * Shows a general web page in a WebView and lets its scripts drive native actions through the
 * "jstwebview" bridge, while feeding payment results back to the page. onCreate reads the url,
 * title text and title flag from the Intent, configures and loads the WebView, and installs
 * clients that keep navigation inside it and track the current page in mPageUrl. invokeNative
 * parses a JSON command and, when the current page shares the start url's host, starts a payment
 * through PayHelper, closes the activity, or sends a broadcast. Payment outcomes arrive through
 * payResult, and every onResume pushes -3; both reach the page as a call to its invokeJS function.
 */
package jst.com.paylibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jst.com.paylibrary.R;
import jst.com.paylibrary.callback.PayResultCallBack;
import jst.com.paylibrary.helper.PayHelper;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.StatusBarUtil;
import com.galsatix.jsjklibrary.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JstWebviewActivity extends Activity implements PayResultCallBack,View.OnClickListener{
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ViewGroup mContentView;
    private TextView mTvTitle;
    private RelativeLayout mRlayoutTitle;
    private String mUrl;
    /**
     * Written on the UI thread by onPageStarted and read by invokeNative on a bridge thread, hence
     * volatile.
     */
    private volatile String mPageUrl;//正在显示的页面，只有与打开的页面同一主机时才回答

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_pay);
        mRlayoutTitle = (RelativeLayout) findViewById(R.id.rlayout_pay_title);
        mTvTitle = (TextView) findViewById(R.id.tv_pay_sdk_title);
        findViewById(R.id.iv_pay_sdk_back).setOnClickListener(this);

        //WebView加载web资源
        mWebView = (WebView) findViewById(R.id.web);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        Intent intent = getIntent();
        // mUrl stays fixed as the reference host for the bridge check, while mPageUrl starts equal
        // to it and then follows navigation.
        String url = mUrl = mPageUrl = intent.getStringExtra("url");
        String titleStr = intent.getStringExtra("titleStr");
        boolean isHasTitle = intent.getBooleanExtra("isHasTitle", false);
        if(isHasTitle){
            mRlayoutTitle.setVisibility(View.VISIBLE);
            // Concatenating with "" turns a missing titleStr into the text "null" instead of
            // throwing.
            mTvTitle.setText(""+titleStr);
        }else{
            mRlayoutTitle.setVisibility(View.GONE);
        }
        // Exposes only invokeNative to page scripts, under the name "jstwebview".
        mWebView.addJavascriptInterface(this, "jstwebview");
        //初始化webview
        WebSettings webSettings = mWebView.getSettings();
        //webview的userAgent加上特定标示
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "JST-SDK-URL");
        webSettings.setJavaScriptEnabled(true);
        //不允许访问文件
        webSettings.setAllowFileAccess(false);
        //设置webview支持缩放
        webSettings.setBuiltInZoomControls(true);
        //开启DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mContentView = (ViewGroup) findViewById(android.R.id.content);
        StatusBarUtil.setStatusBarColor(this,R.color.cl_242a34);
        StatusBarUtil.StatusBarDarkMode(this);

        mWebView.loadUrl(url);
        //不设置WebViewClient时系统默认会通过手机浏览器打开网页，为了能够直接通过WebView显示网页，则必须设置
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView rather than opening another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the host check in invokeNative in step with the page actually displayed.
                mPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //网页加载完毕，关闭ProgressBar
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    //网页正在加载，打开ProgressBar
                    mProgressBar.setVisibility(View.VISIBLE);
                    //设置ProgressBar的当前进度
                    mProgressBar.setProgress(newProgress);
                }
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the titleStr from the Intent with the page's own title once it arrives.
                mTvTitle.setText(title);
            }
        });
    }

    /**
     * Expects JSON such as {"type":1,"data":"..."}. Type 1 passes data to PayHelper.doPay, type 2
     * closes the activity, and types 4, 5 and 8 each send a broadcast with a fixed action;
     * unlisted types do nothing. For example, {"type":2} finishes the activity. A missing or
     * wrongly typed field throws JSONException, which is printed and otherwise ignored.
     */
    @JavascriptInterface
    public void invokeNative(String msg) {
        // Commands from a page on another host than mUrl are dropped before any parsing.
        if (!StringUtils.isSameHost(mPageUrl, mUrl)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            int type = json.getInt("type");
            L.d(JstWebviewActivity.this.getClass(),"invokeNative.json.getInt()  type:" + type);
            switch (type) {
                case 1: {
                    String data = json.getString("data");
                    // A new PayHelper is built with this activity for each payment request.
                    PayHelper payHelper = new PayHelper(JstWebviewActivity.this);
                    payHelper.doPay(data);
                    break;
                }
                case 2: {
                    finish();
                    break;
                }
                case 4:{
                    Intent intent = new Intent();
                    intent.setAction("action.com.galsatix.jscarlife.open.coupon");
                    sendBroadcast(intent);
                    break;
                }
                case 5:{
                    Intent intent = new Intent();
                    intent.setAction("action.com.galsatix.jscarlife.open.auto.pay");
                    sendBroadcast(intent);
                    break;
                }
                case 7:{
                    String data = json.getString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String background = jsonObject.getString("background");
                    break;
                }
                case 8:{
                    Intent intent = new Intent();
                    intent.setAction("action.com.galsatix.jscarlife.open.balance.change");
                    sendBroadcast(intent);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With history, the page is asked to step back by running mui.back() in its
                // script, posted to the WebView's thread, instead of calling WebView.goBack.
                // Without history the activity closes.
                if(mWebView.canGoBack()){
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            //通知js返回上一页
                            mWebView.loadUrl("javascript:mui.back()");
                        }
                    });
                    return true;
                }else{
                    finish();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d(JstWebviewActivity.this.getClass(),"JstWebviewActivity:onResume()");
        // Runs on every resume, including the first one after onCreate, and pushes -3 through the
        // same invokeJS channel that payResult uses.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                //通知js支付结果
                mWebView.loadUrl("javascript:invokeJS(-3)");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void payResult(final String result) {
        L.d(JstWebviewActivity.this.getClass(),"JstWebviewActivity:payResult():"+result);
        // The result is inserted unquoted, so "-2" becomes invokeJS(-2) and reaches the page as a
        // number. Posting keeps loadUrl on the WebView's thread, whatever thread delivers the
        // result.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                //通知js支付结果
                mWebView.loadUrl("javascript:invokeJS("+result+")");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The title bar's back icon closes at once, unlike the hardware back key, which first
        // tries the page's own history.
        if (view.getId() == R.id.iv_pay_sdk_back) {
            finish();
        }
    }
}
