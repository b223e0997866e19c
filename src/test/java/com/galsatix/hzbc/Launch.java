package com.galsatix.hzbc;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.galsatix.hzbc.activity.common.SplashActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.backend.BackendServer;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.hzbc.R;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user's first start would (for StartApp and the tests): the backend
 * replacement up, the runtime permissions allowed, the device in Hangzhou near the data's parks,
 * SplashActivity launched, and the main tab screen it opens built from its Intent.
 */
public final class Launch {
    /**
     * Distances and list orders the tests assert (878 m, CAR_PARKS) are measured from this point.
     */
    public static final double LATITUDE = 30.27;
    public static final double LONGITUDE = 120.15;

    /** Launches to the main tab screen and lets its home tab load, with the device's fixes. */
    public static HomepageFragmentNewActivity toMainScreen() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, as for a user who has already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A fix before the splash, so a last known position exists when the app first asks.
        fix();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of the paused main looper's clock, enough for a delayed start of the next
        // screen to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue("the splash opens the main screen and closes", splash.isFinishing()
                && HomepageFragmentNewActivity.class.getName().equals(next.getComponent().getClassName()));
        // Built from the splash's own Intent, so whatever extras it passed reach the main screen.
        HomepageFragmentNewActivity main = Robolectric.buildActivity(HomepageFragmentNewActivity.class, next).setup().get();
        // The first settle lets the home tab's first requests answer; a second fix then reaches
        // listeners registered meanwhile, and the last settle shows what that fix requested.
        settle();
        fix();
        settle();
        return main;
    }

    /**
     * Logs in as the app does: the parking tab shows the login page, whose script stores the
     * token, md5 key and user info through the page's bridge (type 15); then back to the home tab.
     */
    public static void login(HomepageFragmentNewActivity main, String token) throws Exception {
        main.findViewById(R.id.rlayout_parking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment 2 is the parking tab, the third of the five.
        WebView page = (WebView) main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.webview);
        Object bridge = shadowOf(page).getJavascriptInterface("jstwebview");
        // The md5 key is derived from the token, e.g. "token-zhang" gives "md5-token-zhang".
        String[][] values = {{"token", token}, {"md5key", "md5-" + token},
                {"userinfo", new JSONObject().put("userName", "张先生").put("userId", "U-" + token).put("mobile", "13800000001").toString()}};
        for (String[] value : values) {
            // Called by reflection since the bridge's type is not named here; each call stores one
            // key.
            bridge.getClass().getMethod("invokeNative", String.class).invoke(bridge, new JSONObject()
                    .put("type", 15).put("key", value[0]).put("operation", "add").put("value", value[1]).toString());
        }
        main.findViewById(R.id.rlayout_home_page).performClick();
        settle();
    }

    /** The device reports its position (enabled providers, last known and a new fix). */
    public static void fix() {
        fix(LATITUDE, LONGITUDE);
    }

    /** The device reports the position as its fix. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both providers, so the fix arrives whichever one the app listens to.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            // Stamped with the current clocks so checks on a fix's age see it as new.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /**
     * Runs the main looper until no network call is left on OkHttp's threads and their replies
     * are shown; at most 10 s.
     */
    public static void settle() throws Exception {
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // 200 rounds of 50 ms sleep cap this at about 10 s; past that it returns without failing.
        for (int i = 0; i < 200; i++) {
            // Counted before idling and again after: a reply shown while idling can start another
            // call, so it returns only if no call was in flight at either point.
            boolean done = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (done && calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Runs leave while the backend is slow (its one thread reading a request that is still
     * arriving), then lets the answers come; returns what the app's threads threw meanwhile.
     */
    public static List<Throwable> answersAfter(Callable<?> leave) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        // Sends half a request so the backend's one thread blocks reading the rest.
        try (Socket slow = new Socket(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort"))) {
            slow.getOutputStream().write("GET /slow HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
            // Gives the backend time to accept the socket and start reading before leave runs.
            Thread.sleep(200);
            leave.call();
            // Completing the headers frees the backend's thread, and the queued calls are then
            // answered.
            slow.getOutputStream().write("Host: slow\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            settle();
        } finally {
            // Restored even when leave throws, so later tests keep the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }
}
