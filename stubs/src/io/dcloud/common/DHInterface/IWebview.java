// Stand-in for DCloud's web view handle (host program, not on Maven Central).
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

public interface IWebview {
    IFrameView obtainFrameView();

    WebView obtainWebview();

    IApp obtainApp();

    void onRootViewGlobalLayout(View rootView);
}
