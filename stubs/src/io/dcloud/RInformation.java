// Stand-in for DCloud's resource table (host program, not on Maven Central): ids looked up by name in the app.
package io.dcloud;

import android.content.Context;

import io.dcloud.application.DCloudApplication;

public class RInformation {
    /** The app's drawable "splash", 0 when it has none. */
    public static int DRAWABLE_SPLASH = id("splash", "drawable");

    private static int id(String name, String type) {
        Context context = DCloudApplication.getInstance();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
