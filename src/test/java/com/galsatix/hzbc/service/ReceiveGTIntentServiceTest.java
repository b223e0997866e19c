/*
 * Feeds push messages to ReceiveGTIntentService the way the push host delivers them. Each test
 * gets one service instance, and push wraps a UTF-8 payload in a GTTransmitMessage and runs the
 * main looper. GlobalApplication keeps its push handler in a static field, so @Before swaps in a
 * handler bound to this test's application. Message codes decide the outcome: 6000 opens the
 * message page, 6001/6004 refresh the home tab's parking status, and 40001 sets a stored flag only
 * while GlobalApplication.isClose is true. Other payloads start nothing.
 */
package com.galsatix.hzbc.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the push host hands them to ReceiveGTIntentService. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveGTIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReceiveGTIntentService service = Robolectric.buildService(ReceiveGTIntentService.class).create().get();

    /**
     * Robolectric makes a new Application for each test, while GlobalApplication keeps the push
     * handler of its first one (one application a process): hand it to this test's application.
     */
    @Before
    public void handlerOfThisApplication() {
        // The qualified new binds the DemoHandler to this test's application instance.
        ReflectionHelpers.setStaticField(GlobalApplication.class, "handler", ((GlobalApplication) app).new DemoHandler());
    }

    private void push(String payload) {
        // A null payload is passed on as null bytes, not as an empty array.
        service.onReceiveMessageData(app, new GTTransmitMessage("task", "msg", payload == null ? null : payload.getBytes(StandardCharsets.UTF_8)));
        // The service's work reaches the handler through the main looper, so it runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request parameters an internal page of the app is opened with. */
    private JSONObject pageRequest() throws Exception {
        // Opened as an internal page, where the app adds a "request" parameter to the URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("WEBVIEW_URL_INTENT", Constants.USER_MY_CAR).putExtra("IS_INTERNAL_H5_WEBVIEW", true)).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // Everything after "request=" (8 characters) is URL-decoded and parsed as the request
        // JSON.
        return new JSONObject(URLDecoder.decode(url.substring(url.indexOf("request=") + 8), "UTF-8"));
    }

    @Test
    public void messageCode6000OpensTheMessagePage() throws Exception {
        PreferencesUtils.putAppString(app, "TOKEN", "token-zhang");
        PreferencesUtils.putAppString(app, "MD5KEY", "md5-zhang");
        // The stored token and key are read only on reload, so without this the message URL would
        // lack them.
        GlobalApplication.reloadPreferences();
        push("{\"msgCode\":\"6000\",\"msgId\":\"M42\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The page is started from outside any activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The message URL is the base followed by msgId, token and md5key in that order.
        assertEquals(Constants.WEBVIEW_MSG_URL + "msgId=M42&token=token-zhang&md5key=md5-zhang",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_third_titlebar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_webview_back).getVisibility());
    }

    @Test
    public void clientIdIsKeptAndSentWithThePagesAfterALogin() throws Exception {
        service.onReceiveClientId(app, "cid-7f3a");
        shadowOf(Looper.getMainLooper()).idle();
        // The client id received from the push host appears in the request of pages opened
        // afterwards.
        assertEquals("cid-7f3a", pageRequest().getString("clientId"));
        // a login reloads the stored login data, the client id with it
        PreferencesUtils.putAppString(app, "TOKEN", "token-zhang");
        GlobalApplication.reloadPreferences();
        // Reloading after a login keeps the client id in the request.
        assertEquals("cid-7f3a", pageRequest().getString("clientId"));
    }

    @Test
    public void parkingMessagesRefreshTheHomeTabsParkingStatus() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-zhang");
        View status = main.findViewById(R.id.rl_parking_status);
        // With the stock data the logged-in user has a parking order, so the status panel shows.
        assertEquals(View.VISIBLE, status.getVisibility());
        // the car leaves (6004): the backend no longer has it parked
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        // The first user's first parking order gets status "05", which stands for the car having
        // left.
        data.getJSONArray("users").getJSONObject(0).getJSONArray("parkOrders").getJSONObject(0).put("ordstatus", "05");
        File left = File.createTempFile("left", ".json");
        Files.write(left.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", left.getPath());
        try {
            push("{\"msgCode\":\"6004\",\"msgId\":\"M1\"}");
            Launch.settle();
            // Message 6004 makes the home tab fetch again and hide the panel for the changed data.
            assertEquals(View.GONE, status.getVisibility());
        } finally {
            // Cleared in finally; the 6001 push below then fetches the stock data, where the car
            // is parked again.
            System.clearProperty("backend.data");
            left.delete();
        }
        // it comes in again (6001)
        push("{\"msgCode\":\"6001\",\"msgId\":\"M2\"}");
        Launch.settle();
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void redEnvelopeMessageSetsItsStatusOnlyWhileOpenAndOthersAreIgnored() {
        GlobalApplication.isClose = false;
        push("{\"msgCode\":\"40001\",\"msgId\":\"M3\"}");
        // With isClose false, message 40001 leaves the stored flag at its default.
        assertFalse(PreferencesUtils.getAppBoolean(app, "NEW_YEAR_RED_ENVELOPES_STATUS", false));
        GlobalApplication.isClose = true;
        push("{\"msgCode\":\"40001\",\"msgId\":\"M3\"}");
        assertTrue(PreferencesUtils.getAppBoolean(app, "NEW_YEAR_RED_ENVELOPES_STATUS", false));
        // an unknown code, a message that is no JSON and an empty one change nothing
        push("{\"msgCode\":\"7000\",\"msgId\":\"M4\"}");
        // "6000" alone is not JSON, so it is not treated as a 6000 message and opens no page.
        push("6000");
        push(null);
        // None of the three pushes started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
