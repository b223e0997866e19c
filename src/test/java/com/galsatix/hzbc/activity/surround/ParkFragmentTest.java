/*
 * Tests the parking tab by driving ParkFragment through its JavaScript bridge and watching the web
 * view. send passes a JSON message to invokeNative, drains the main looper, and returns the last
 * URL the web view loaded, so a reply shows up as a javascript:invokeJS(...) URL and an ignored
 * message leaves the URL unchanged. The first test checks that a page outside the app's own URLs
 * gets no answer and cannot store values. The second test has to run its steps in order: it logs
 * in, then locates, pays and logs out, and each step relies on the token stored before it.
 */
package com.galsatix.hzbc.activity.surround;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.PaymentActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parking tab: its login page, then the pay page and what that page asks of the app (jstwebview types 1, 8, 9, 15, 33). */
@RunWith(RobolectricTestRunner.class)
public class ParkFragmentTest {

    /**
     * If the message produces no load, this returns whatever URL was loaded last, so callers
     * compare it with an earlier value to see that nothing was answered.
     */
    static String send(ParkFragment page, JSONObject message) {
        page.invokeNative(message.toString());
        // Runs the tasks queued on the main thread, so any reply the fragment posts is loaded
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * The cast relies on the parking fragment sitting at index 2 in the fragment manager, so if
     * the tab order changes this throws ClassCastException or IndexOutOfBoundsException.
     */
    static ParkFragment openTab(HomepageFragmentNewActivity main) {
        main.findViewById(R.id.rlayout_parking).performClick();
        return (ParkFragment) main.getSupportFragmentManager().getFragments().get(2);
    }

    /**
     * Builds a type 15 "add" message, which asks the tab to store value under key.
     */
    static JSONObject store(String key, String value) throws Exception {
        return new JSONObject().put("type", 15).put("key", key).put("operation", "add").put("value", value);
    }

    @Test
    public void pagesOffTheAppGetNothingFromTheBridgeAndPayLinksWithoutTheirAppStayOnThePage() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ParkFragment park = openTab(main);
        WebView web = park.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only the client is told that a foreign page started. Nothing is loaded, so the URL
        // captured next is the baseline that later replies are compared against.
        client.onPageStarted(web, "https://elsewhere.example/win.html", null);
        String shown = shadowOf(web).getLastLoadedUrl();
        // This store comes from the foreign page, and the empty token returned on the pay page
        // below shows that it was dropped.
        send(park, store("token", "token-x"));
        // The location request (type 1) gets no reply, so the last URL is still the baseline.
        assertEquals(shown, send(park, new JSONObject().put("type", 1)));
        send(park, new JSONObject().put("type", 33));
        // A logout (type 33) from the foreign page does not close the main screen.
        assertFalse(main.isFinishing());
        // Once the client is back on the pay page, the bridge answers again, and the token it
        // reports is empty.
        client.onPageStarted(web, Constants.MAIN_CAR_PAY, null);
        assertEquals("javascript:invokeJS({\"type\":15,\"key\":\"token\",\"value\":\"\"})",
                send(park, new JSONObject().put("type", 15).put("key", "token").put("operation", "get")));
        WebSettings settings = web.getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

        // With activity checking on, starting an intent that no installed activity handles throws.
        // Both links must still be taken over by the client (return true) without throwing, so the
        // web view never loads them.
        shadowOf(main.getApplication()).checkActivities(true);
        for (String link : new String[] {"weixin://wap/pay?prepayid=1", "tel:057112345"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
        }
    }

    @Test
    public void loginPageLogsInThenThePayPageLocatesPaysAndLogsOut() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ParkFragment park = openTab(main);
        WebView web = park.getView().findViewById(R.id.webview);
        String login = shadowOf(web).getLastLoadedUrl();
        // The login URL carries a "request" query parameter holding JSON, which the next lines
        // parse.
        assertTrue(login, login.startsWith(Constants.MY_HOMEPAGE_LOGIN + "?request="));
        JSONObject request = new JSONObject(Uri.parse(login).getQueryParameter("request"));
        // Before login the request holds the device id and an empty token.
        assertEquals(GlobalApplication.deviceId, request.getString("primaryMechineCode"));
        assertEquals("", request.getString("token"));

        // the page says "logged in" before it stored the login: the app waits, showing its dialog
        send(park, new JSONObject().put("type", 9));
        // Three seconds of looper time pass, yet the wait dialog is still showing and the login
        // page is still loaded, because nothing has been stored yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals(login, shadowOf(web).getLastLoadedUrl());
        // The tab gets the token, then md5key, then userinfo, and one more second later the dialog
        // is closed and the pay page is loaded.
        send(park, store("token", "token-zhang"));
        send(park, store("md5key", "md5-zhang"));
        send(park, store("userinfo", new JSONObject().put("userId", "U1").put("mobile", "13800000001").toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wait.isShowing());
        assertEquals(Constants.MAIN_CAR_PAY, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:invokeJS({\"type\":15,\"key\":\"token\",\"value\":\"token-zhang\"})",
                send(park, new JSONObject().put("type", 15).put("key", "token").put("operation", "get")));

        // The regex strips the wrapper, so "javascript:invokeJS({...})" becomes "{...}", which is
        // parsed as the reply JSON.
        JSONObject location = new JSONObject(send(park, new JSONObject().put("type", 1)).replaceAll("^javascript:invokeJS\\((.*)\\)$", "$1"));
        assertEquals(1, location.getInt("type"));
        // A tolerance of 0.01 degrees lets the reported position differ slightly from the launch
        // location.
        assertEquals(Launch.LATITUDE, location.getJSONObject("data").getDouble("latitude"), 0.01);
        assertEquals(Launch.LONGITUDE, location.getJSONObject("data").getDouble("longitude"), 0.01);
        // type 9 off the login page loads the pay page at once
        assertEquals(Constants.MAIN_CAR_PAY, send(park, new JSONObject().put("type", 9)));

        // type 8: PaymentActivity pays through Alipay, whose stand-in answers unpaid, and answers the tab
        String order = new JSONObject().put("data", new JSONObject().put("payChannelId", "Alipay").put("payType", "APP")
                .put("credential", new JSONObject().put("sign", "order-1").toString())).toString();
        // The order string travels in "data" and must reach PaymentActivity unchanged as its
        // chargeJson extra, started for a result.
        send(park, new JSONObject().put("type", 8).put("data", order));
        ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(order, pay.intent.getStringExtra("chargeJson"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        // The payment answer can need real time, so this loop sleeps and drains the looper until
        // the activity finishes, giving up after 100 × 20 ms, about two seconds.
        for (int i = 0; i < 100 && !payment.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // This payment path answers "-2" as payResult.
        assertEquals("-2", shadowOf(payment).getResultIntent().getStringExtra("payResult"));
        // The result is handed back to the main screen by hand, and the fragment passes it on to
        // the page as invokeJS(-2).
        shadowOf(main).receiveResult(pay.intent, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertEquals("the page hears the result", "javascript:invokeJS(-2)", shadowOf(web).getLastLoadedUrl());

        // type 33: logged out, the login page opens and the main screen closes
        send(park, new JSONObject().put("type", 33));
        // The application's login flag is cleared before the login page is started.
        assertFalse(((GlobalApplication) main.getApplication()).isLogin());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.MY_HOMEPAGE_LOGIN, next.getStringExtra("WEBVIEW_URL_INTENT"));
        // The main screen finishes itself after starting the login page.
        assertTrue(main.isFinishing());
    }
}
