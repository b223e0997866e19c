/*
 * Shows one web page in a DCloud SDK webview inside a portrait, full-screen activity with a
 * transparent status bar. onCreate reads the URL and a back-icon flag from the intent extras, and
 * resolves relative URLs against the bundled asset folder. It then initialises EntryProxy with a
 * WebappModeListener and creates the webview, which is attached to the root FrameLayout hidden and
 * made visible by a later state callback. Lifecycle, key, configuration and activity-result events
 * are forwarded to the EntryProxy. The activity finishes from the back key when the page has no
 * history, from the optional back icon, from page JavaScript, or when a WebAppCloseEvent arrives
 * over EventBus.
 */
package com.galsatix.hzbc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.event.WebAppCloseEvent;
import com.galsatix.hzbc.listener.WebappModeListener;
import com.galsatix.jsjklibrary.utils.StatusBarUtil;

import de.greenrobot.event.EventBus;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.UUID;

public class SDK_WebView extends Activity {
    boolean doHardAcc=true;
    EntryProxy mEntryProxy=null;
    /**
     * Read by the global-layout listener, which layout passes run only after onCreate has assigned
     * this field.
     */
    IWebview webview =null;
    private WebappModeListener mWebappModeListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; while registered,
        // onEventMainThread receives WebAppCloseEvent posts.
        EventBus.getDefault().register(this);
        // The launching intent must carry extras with a URL; with no extras, or no URL, onCreate
        // throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("WEBVIEW_URL_INTENT");
        // getBoolean returns false when the key is absent, so the back icon is shown only when the
        // flag is set to true.
        boolean canBack = bundle.getBoolean("WEBVIEW_CAN_BANCK_INTENT");
        // A random id gives each instance's webview a distinct id.
        String webviewId = UUID.randomUUID().toString();
        // Window features must be requested before setContentView, so this call cannot move below
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final FrameLayout rootView = new FrameLayout(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(rootView);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // The first child of the content frame is rootView, and fitsSystemWindows pads it clear of
        // the now-transparent status bar.
        ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
        ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), true);
        rootView.setBackgroundColor(Color.WHITE);
        // Every layout change of rootView is passed to the SDK webview.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                webview.onRootViewGlobalLayout(rootView);
            }
        });
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("fttp://")){
            url = "file:///android_asset/apps/jstapp/www/"+url;
        }
        mWebappModeListener = new WebappModeListener(this, rootView,"",url);
        // The proxy must be initialised and given onCreate before SDK.createWebview is called
        // below.
        mEntryProxy=EntryProxy.init(this, mWebappModeListener);
        mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW,null);
        webview = SDK.createWebview(this, url, webviewId, new IWebviewStateListener() {
            @Override
            public Object onCallBack(int type, Object args) {
                switch ( type ){
                    // For this type, args is the new IWebview; its main view is hidden before it
                    // is attached, so nothing shows until type 1 arrives.
                    case -1:
                        IWebview iWebview = (IWebview) args;
                        iWebview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(rootView, iWebview);
                        break;
                    case 3:
                        break;
                    case 1:
                        // This case uses the field rather than args, so it relies on createWebview
                        // having already returned and assigned webview.
                        webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        final WebView webviewInstance = webview.obtainWebview();
        // The page can call only the @JavascriptInterface methods of this activity, here
        // closeFromJs, through a global named "webview".
        webviewInstance.addJavascriptInterface(this,"webview");
        //监听返回事件
        webviewInstance.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On back key down, the key is consumed if there is page history to go back to;
                // otherwise the activity finishes and returns false, so the key event is not
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webviewInstance.canGoBack()) {
                        webviewInstance.goBack();
                        return true;
                    } else
                        finish();
                }
                return false;
            }
        });
        if(canBack){
            // The back icon is overlaid at the top-left, inset 30px, and closes the activity
            // without touching page history.
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(30,30,0,0);
            imageView.setImageResource(R.drawable.ic_webview_back);
            rootView.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Intents whose flags equal exactly this combination are not forwarded; any other flag
        // set, including a superset, reaches the proxy.
        if(intent.getFlags()!=(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)){
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mEntryProxy!=null){
            // The proxy is stopped only after the activity's own teardown has run.
            mEntryProxy.onStop(this);
        }
        if(mWebappModeListener!=null){
            mWebappModeListener=null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the proxy reports the key handled, true is returned; otherwise the default Activity
        // handling decides.
        boolean _ret = mEntryProxy.onActivityExecute(this,
                ISysEventListener.SysEventType.onKeyDown, new Object[] { keyCode,event } );
        return !_ret ? super.onKeyDown(keyCode, event) : _ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean _ret = mEntryProxy.onActivityExecute(this,
                ISysEventListener.SysEventType.onKeyUp, new Object[] { keyCode,event } );
        return !_ret ? super.onKeyUp(keyCode, event) : _ret;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean _ret = mEntryProxy.onActivityExecute(this,
                ISysEventListener.SysEventType.onKeyLongPress, new Object[] { keyCode,event} );
        return !_ret ? super.onKeyLongPress(keyCode, event) : _ret;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The orientation is read from the current resources rather than from newConfig, and
            // any exception, including one from super, is printed and swallowed.
            int orientation = getResources().getConfiguration().orientation;
            if(mEntryProxy!=null){
                mEntryProxy.onConfigurationChanged(this, orientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Results are passed only to the proxy; super is not called.
        mEntryProxy.onActivityExecute(this,
                ISysEventListener.SysEventType.onActivityResult, 
                new Object[] { requestCode,resultCode,data} ); 
    }

    /**
     * Invoked from page script as webview.closeFromJs().
     */
    @JavascriptInterface
    public void closeFromJs(){
        finish();
    }

    /**
     * 接收EventBus事件通知(App与webapp交互)
     * @param event
     */
    public void onEventMainThread(WebAppCloseEvent event) {
        // The event closes the activity only when its flag is true; finish() only schedules
        // destruction, so the proxy is stopped here as well as again in onDestroy.
        if(event.getCloseWebApp()){
            finish();
            if(mEntryProxy!=null){
                mEntryProxy.onStop(this);
            }
            if(mWebappModeListener!=null){
                mWebappModeListener=null;
            }
        }
    }
}
