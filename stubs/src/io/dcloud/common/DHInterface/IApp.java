// Stand-in for DCloud's web app handle (host program, not on Maven Central).
package io.dcloud.common.DHInterface;

public interface IApp {
    IFrameView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    interface IAppStatusListener {
        void onStart();

        void onPause(IApp oldApp, IApp newApp);

        boolean onStop();

        String onStoped(boolean result, String errMsg);
    }
}
