// Stand-in for Getui's PushManager (push service, not on Maven Central): records the app's user push
// service and intent service; a run delivers messages to the latter as the push host would.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private Class userServiceClass;
    private Class intentServiceClass;

    public static PushManager getInstance() {
        return sInstance;
    }

    /**
     * This only records the class, whereas Getui's initialize also starts the push service.
     */
    public void initialize(Context context, Class userServiceClass) {
        this.userServiceClass = userServiceClass;
    }

    public void registerPushIntentService(Context context, Class intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    public Class getUserServiceClass() {
        return userServiceClass;
    }

    public Class getIntentServiceClass() {
        return intentServiceClass;
    }
}
