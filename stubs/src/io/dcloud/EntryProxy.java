// Stand-in for DCloud's EntryProxy (host program, not on Maven Central): the core is up at once, so
// onCreate tells the status listener so; activity events are left to the activity.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy {
    private static final ICore CORE = new ICore() {
    };
    private final ICore.ICoreStatusListener mListener;

    private EntryProxy(ICore.ICoreStatusListener listener) {
        mListener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, IOnCreateSplashView splashView) {
        mListener.onCoreReady(CORE);
        mListener.onCoreInitEnd(CORE);
    }

    /** Returns whether the core handled the event: it handles none. */
    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        return false;
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
        mListener.onCoreStop();
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }
}
