// Stand-in for DCloud's application base (host program, not on Maven Central): keeps the running app.
package io.dcloud.application;

import android.app.Application;
import android.content.Context;

public class DCloudApplication extends Application {
    private static DCloudApplication sInstance;

    public static Context getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
