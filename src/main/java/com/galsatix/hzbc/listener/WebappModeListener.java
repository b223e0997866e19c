package com.galsatix.hzbc.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 5+内核启动监听：内核就绪时初始化SDK；给了web应用地址时启动该应用，
 * 其根view先隐藏放进rootView，加载完成后显示。
 * SDK_WebView以WEBVIEW模式集成，应用地址为空，页面由它自己创建。
 */
public class WebappModeListener implements ICore.ICoreStatusListener {
    private Activity activity;
    private ViewGroup rootView;
    private String webappUrl;
    private String webappParam;

    public WebappModeListener(Activity activity, ViewGroup rootView, String webappUrl, String webappParam) {
        this.activity = activity;
        this.rootView = rootView;
        this.webappUrl = webappUrl;
        this.webappParam = webappParam;
    }

    @Override
    public void onCoreReady(ICore core) {
        // 必须先初始化SDK
        SDK.initSDK(core);
        SDK.requestAllFeature();
    }

    @Override
    public void onCoreInitEnd(ICore core) {
        if (TextUtils.isEmpty(webappUrl)) {
            return;
        }
        SDK.startWebApp(activity, webappUrl, webappParam, new IWebviewStateListener() {
            @Override
            public Object onCallBack(int type, Object args) {
                View webviewRoot = ((IWebview) args).obtainApp().obtainWebAppRootView().obtainMainView();
                if (type == -1) {
                    webviewRoot.setVisibility(View.INVISIBLE);
                    rootView.addView(webviewRoot, 0);
                } else if (type == 1) {
                    webviewRoot.setVisibility(View.VISIBLE);
                }
                return null;
            }
        }, null);
    }

    @Override
    public boolean onCoreStop() {
        return false;
    }
}
