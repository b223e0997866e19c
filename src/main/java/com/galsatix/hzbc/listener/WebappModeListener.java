/*
 * Listens for the 5+ runtime core's status and, once the core is ready, initializes its SDK and
 * requests all features; the constructor arguments are ignored.
 */
package com.galsatix.hzbc.listener;

import android.app.Activity;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 5+内核启动监听：内核就绪时初始化SDK。
 * SDK_WebView以WEBVIEW模式集成，页面由它自己创建。
 */
public class WebappModeListener implements ICore.ICoreStatusListener {
    /** 参数同web应用模式；WEBVIEW模式下不用 */
    public WebappModeListener(Activity activity, ViewGroup rootView, String webappUrl, String webappParam) {
    }

    @Override
    public void onCoreReady(ICore core) {
        // 必须先初始化SDK
        SDK.initSDK(core);
        // Comes after initSDK because the features are requested from the SDK that call has just
        // set up.
        SDK.requestAllFeature();
    }

    @Override
    public void onCoreInitEnd(ICore core) {
    }

    @Override
    public boolean onCoreStop() {
        return false;
    }
}
