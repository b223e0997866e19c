/*
 * Hosts a DCloud web app inside a fragment's flayout_webapp container. initData stores the saved
 * state, shows a loading dialog and asks the subclass to set mWebAppUrl and mWebAppParam;
 * onActivityCreated reads those fields into a WebappModeListener and starts EntryProxy in WEBAPP
 * mode, so both must be set before it runs. The listener adds a splash and a hidden web view to
 * the container, then reveals the web view and dismisses the dialog when the SDK reports the page
 * is ready. Configuration changes, activity results and destruction are forwarded to the
 * EntryProxy.
 */
package com.galsatix.hzbc.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galsatix.hzbc.R;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;
import com.galsatix.jsjklibrary.utils.L;

import io.dcloud.EntryProxy;
import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public abstract class BaseWebAppFragment extends BaseJSJKFragment {

    /**
     * Null until onActivityCreated creates it; the null check there stops a second call from
     * building another listener and entry proxy.
     */
    public EntryProxy mEntryProxy = null;
    private FrameLayout flayout;

    private Bundle savedInstanceState;
    public WebappModeListener mWebappModeListener;
    private FrameLayout mFlayoutWebappView;

    public String mWebAppUrl;
    public String mWebAppParam;

    @Override
    protected void initView(Bundle savedInstanceState ) {
        setCustomView(R.layout.activity_webapp);
        mFlayoutWebappView = (FrameLayout) findContentViewById(R.id.flayout_webapp);

        L.i("info","BaseWebAppFragment initView");
    }

    @Override
    protected void initData(Bundle savedInstanceState ) {

        this.savedInstanceState = savedInstanceState;

        showDefaultLoadingDialog("加载中...");
        L.i("info","BaseWebAppFragment initData");

        setWebAppUrlAndParam();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("info","BaseWebAppFragment onResume");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ( mEntryProxy == null ) {
            flayout = new FrameLayout(getActivity());
            mWebappModeListener = new WebappModeListener(getActivity(),
                    mFlayoutWebappView,
                    mWebAppUrl,
                    mWebAppParam);        //WebApp核心启动监听器
            mEntryProxy = EntryProxy.init(getActivity(), mWebappModeListener);
            // From here startup is driven by callbacks into mWebappModeListener, which initialises
            // the SDK and then starts the web app.
            mEntryProxy.onCreate(getActivity(), savedInstanceState, SDK.IntegratedMode.WEBAPP, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("info","BaseWebAppFragment onDestroy");
        if (mEntryProxy != null) {
            // Destroying the fragment stops the web runtime for the host activity; nothing happens
            // if the runtime was never created.
            mEntryProxy.onStop(getActivity());
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            // Only the orientation, read from the current resources rather than from newConfig, is
            // passed to the runtime, and the runtime is told before the superclass handles the
            // change.
            int orientation = getResources().getConfiguration().orientation;
            if  (mEntryProxy != null ) {
                mEntryProxy.onConfigurationChanged(getActivity(), orientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            //捕获所有异常，防止错误层层传递给开发者
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the runtime as an onActivityResult event with the three values boxed
        // in an Object array, without calling super; mEntryProxy must already exist here.
        mEntryProxy.onActivityExecute(getActivity(), ISysEventListener.SysEventType.onActivityResult, new Object[] {requestCode, resultCode, data});
    }


    /**
     * Subclasses assign mWebAppUrl and mWebAppParam here. It is called from initData, and
     * onActivityCreated reads the values.
     */
    protected abstract void setWebAppUrlAndParam();


    /**
     * Receives the runtime's core and splash callbacks and places the splash and the web app's
     * main view inside rootView.
     */
    class WebappModeListener implements ICore.ICoreStatusListener, IOnCreateSplashView {
        private FrameLayout mSplashView;
        private IApp mWebApp;
        private ViewGroup rootView;
        private Activity activity;
        private String webappUrl;
        private String webappParam;

        /**
         * Leaves webappUrl and webappParam null; the fragment itself uses the four-argument form.
         */
        public WebappModeListener(Activity activity, ViewGroup rootView ) {
            this.activity = activity;
            this.rootView = rootView;
        }

        public WebappModeListener(Activity activity, ViewGroup rootView, String webappUrl, String webappParam) {
            this.activity = activity;
            this.rootView = rootView;
            this.webappUrl = webappUrl;
            this.webappParam = webappParam;
        }

        @Override
        public void onCoreReady(ICore core) {
            SDK.initSDK(core);                        // 必须先初始化SDK
            SDK.requestAllFeature();
        }

        @Override
        public void onCoreInitEnd(ICore core) {
            // The state listener gets type -1 with the created webview, and type 1 is where it
            // dismisses the loading dialog and shows the view; other types are ignored and every
            // call returns null.
            mWebApp = SDK.startWebApp(activity, webappUrl, webappParam, new IWebviewStateListener() {
                @Override
                public Object onCallBack(int type, Object args) {
                    switch (type) {
                        case -1:
                            // webview创建完成
                            IWebview webview = (IWebview)args;
                            // 添加webview根view到容器中(将webview隐藏)
                            View webviewRoot = webview.obtainApp().obtainWebAppRootView().obtainMainView();
                            // Inserted at index 0, beneath the splash that onCreateSplash
                            // appended, and kept invisible until type 1 arrives.
                            webviewRoot.setVisibility(View.INVISIBLE);
                            if (rootView != null) {
                                rootView.addView(webviewRoot, 0);
                            }
                            break;
                        case 1:
                            dismissLoadingDialog();
                            // 显示容器中webview的根view, 即显示webview
                            mWebApp.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    return null;
                }
            }, this);

            mWebApp.setIAppStatusListener(new IApp.IAppStatusListener() {
                @Override
                public void onStart() {
                    // 应用启动通知
                }

                @Override
                public void onPause(IApp oldIApp, IApp newIApp) {
                    // 应用切入后台通知
                }

                @Override
                public boolean onStop() {
                    // 应用退出通知
                    rootView.removeView(mWebApp.obtainWebAppRootView().obtainMainView());
                    return false;
                }

                @Override
                public String onStoped(boolean result, String errMsg) {
                    Log.i("JSTAPP","onStoped");
                    return null;
                }
            });
        }

        @Override
        public Object onCreateSplash(Context context) {
            // 核心要求提供一个splash
            mSplashView = new FrameLayout(activity);
            mSplashView.setBackgroundResource(RInformation.DRAWABLE_SPLASH);
            // Appended last, so the splash is drawn above the views already in the container until
            // onCloseSplash removes it.
            rootView.addView(mSplashView);
            return null;
        }

        @Override
        public void onCloseSplash() {
            rootView.removeView(mSplashView);
        }

        @Override
        public boolean onCoreStop() {
            return false;
        }
    }
}
