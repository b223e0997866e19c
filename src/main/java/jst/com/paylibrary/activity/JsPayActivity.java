/*
 * Hosts a checkout page in a WebView and turns its outcome into one string result for the static
 * PayResultCallBack. onCreate binds the views, reads the url, referer and title flag from the
 * launching Intent, then configures the WebView and loads the url. initView must run before
 * initData, because initData toggles the title bar it binds. The page reports back through the
 * "jspay" JavaScript bridge, whose calls are honoured only while the page showing, tracked by
 * onPageStarted, is on the same host as the starting url. Returning from a wallet-app handoff,
 * backing out past the first page, or a bridge call ends the activity.
 */
package jst.com.paylibrary.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jst.com.paylibrary.R;
import jst.com.paylibrary.callback.PayResultCallBack;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.StringUtils;

/**
 * @Description: h5支付
 */
public class JsPayActivity extends Activity implements View.OnClickListener{
    /**
     * Static so a caller can set it before starting the activity; every instance shares it, and it
     * stays set after finish. A null value is tolerated, and results are then only logged or
     * dropped.
     */
    private static PayResultCallBack mPayResultCallBack;//本参数用于作为回调，告知是否支付成功
    private static boolean isWxWapPay = false;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private RelativeLayout mRlayoutTitle;
    private TextView mTvTitle;
    private String mUrl,mReferer;
    /**
     * Written by onPageStarted on the UI thread and read by the bridge methods, which run on
     * another thread, hence volatile. It starts equal to mUrl.
     */
    private volatile String mPageUrl;//正在显示的页面，只有与支付页同一主机时才回答
    private HashMap<String, String> mExtraHeadersMap;
    private boolean isHasTitle;

    /**
     * Must be called before the activity starts for any result to reach the caller.
     */
    public static void setmPayResultCallBack(PayResultCallBack mPayResultCallBack) {
        JsPayActivity.mPayResultCallBack = mPayResultCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_pay);
        initView();
        initData();
        initWebviewData();
    }

    /**
     * A null referer leaves the header map empty, so loadUrl then sends no Referer header.
     */
    private void initData() {
        Intent intent = getIntent();
        mUrl = mPageUrl = intent.getStringExtra("url");
        mReferer = intent.getStringExtra("referer");
        isHasTitle = intent.getBooleanExtra("isHasTitle", false);
        if(isHasTitle){
            mRlayoutTitle.setVisibility(View.VISIBLE);
        }else{
            mRlayoutTitle.setVisibility(View.GONE);
        }
        mExtraHeadersMap = new HashMap<>();
        if(mReferer != null){
            mExtraHeadersMap.put("Referer", mReferer);
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRlayoutTitle = (RelativeLayout) findViewById(R.id.rlayout_pay_title);
        mTvTitle = (TextView) findViewById(R.id.tv_pay_sdk_title);
        findViewById(R.id.iv_pay_sdk_back).setOnClickListener(this);
    }

    private void initWebviewData() {
        //与js交互的接口
        mWebView.addJavascriptInterface(this, "jspay");
        //初始化webview
        WebSettings webSettings = mWebView.getSettings();
        //webview的userAgent加上特定标示
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "JST-SDK-PAY");
        webSettings.setJavaScriptEnabled(true);
        //不允许访问文件
        webSettings.setAllowFileAccess(false);
        //开启DOM storage
        webSettings.setDomStorageEnabled(true);
        //设置webview支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The clients are installed before loadUrl, so onPageStarted for the first page already
        // updates mPageUrl.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl(mUrl, mExtraHeadersMap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pay_sdk_back) {
            doBack();
        }
    }

    /**
     * 关闭页面回调
     */
    @JavascriptInterface
    public void closeFromJs() {
        // If the user has navigated to another host, the call is a no-op and the activity stays
        // open.
        if (!StringUtils.isSameHost(mPageUrl, mUrl)) {
            return;
        }
        finish();
    }

    /**
     * 支付结果回调
     * @param payResult 支付结果
     */
    @JavascriptInterface
    public void payResultFromJs(String payResult){
        // Same host rule as closeFromJs: a result posted by a page on another host is ignored.
        if (!StringUtils.isSameHost(mPageUrl, mUrl)) {
            return;
        }
        L.d(JsPayActivity.this.getClass(),"payResultFromJs.payresult ="+payResult);
        if(mPayResultCallBack != null){
            mPayResultCallBack.payResult(payResult);
        }else{
            L.d(JsPayActivity.this.getClass(),"payResultFromJs.未设置回调PayResultCallBack");
        }
        // Finishes even when no callback was set, in which case the result survives only in the
        // log.
        finish();
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A wallet payment link is handed to the system as an ACTION_VIEW Intent instead of
            // being loaded. If no app handles the scheme, the exception is swallowed, isWxWapPay
            // stays false and the page remains. The link is consumed either way.
            if (url.startsWith("weixin://wap/pay")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                    isWxWapPay = true;
                } catch (ActivityNotFoundException e) {//未安装微信
                    e.printStackTrace();
                }
                return true;
            }
            // Every other URL is loaded in this same WebView, so navigation never leaves the
            // activity.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated on each navigation so the bridge host check follows the page actually
            // showing, not the one first opened.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only refreshes the title when the bar is shown, though onReceivedTitle below sets
            // the text regardless.
            if(isHasTitle){
                mTvTitle.setText(view.getTitle());
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it with that progress, e.g. 40 shows
            // a bar 40 percent full.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                mProgressBar.setProgress(newProgress);//设置进度值
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTvTitle.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are routed through doBack instead of closing directly; other keys get no
        // handling here.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            doBack();
            break;
        }
        return false;
    }

    /**
     * Steps back through WebView history first. Only when there is no history does it report "-2"
     * to any callback and close.
     */
    private boolean doBack(){
        if(mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }else{
            if(mPayResultCallBack != null){
                mPayResultCallBack.payResult("-2");
            }
            finish();
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Runs when the user comes back from the wallet app. The outcome is not known here, so
        // "-3" is reported and the activity closes. Clearing the flag keeps a later resume from
        // reporting again.
        if (isWxWapPay) {
            L.d(JsPayActivity.this.getClass(),"onResume,微信H5支付返回，通知支付结果-3未知");
            if(mPayResultCallBack != null){
                mPayResultCallBack.payResult("-3");
            }else{
                L.d(JsPayActivity.this.getClass(),"onResume.未设置回调PayResultCallBack");
            }
            isWxWapPay = false;
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
