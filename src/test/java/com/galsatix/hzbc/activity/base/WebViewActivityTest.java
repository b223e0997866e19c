/*
 * Builds WebViewActivity from intents carrying a URL, an optional JSON parameter, an internal flag
 * and an optional native title-bar flag. It reads what the WebView loaded from Robolectric's
 * shadow after idling the main looper. Internal pages get the parameter JSON, extended with the
 * device id and app version, URL-encoded into a "request" query parameter, and the "jstwebview"
 * JavaScript interface bound to the activity. Outside pages load as given, without that interface.
 * Tests call the activity's WebViewClient and WebChromeClient callbacks and its invokeNative
 * bridge directly with numbered JSON messages, and swap the shadow ConnectivityManager's network
 * to reach the error view.
 */
package com.galsatix.hzbc.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity, opened with each combination of extras the app uses (its pay call: PaymentActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String url, String param, boolean internal, boolean titleBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("WEBVIEW_URL_INTENT", url).putExtra("IS_INTERNAL_H5_WEBVIEW", internal);
        // Left out when null, so the screen gets no parameter extra at all.
        if (param != null) {
            intent.putExtra("WEBVIEW_PARAM_INTENT", param);
        }
        if (titleBar) {
            // Put only when true, so in the other cases the extra is absent rather than false.
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView web(Activity screen) {
        return screen.findViewById(R.id.webview);
    }

    private static String lastLoaded(Activity screen) {
        // Loads are posted to the main looper, so idling first makes the last loaded URL current.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web(screen)).getLastLoadedUrl();
    }

    @Test
    public void internalPageGetsItsParametersAndTheTitleFromThePage() throws Exception {
        // as the home tab opens the smart-pay page
        WebViewActivity screen = open(Constants.PARK_SMARTPAY_PAY_WAY, new JSONObject().put("orderId", "O1").toString(), true, true);
        String url = lastLoaded(screen);
        assertTrue(url, url.startsWith(Constants.PARK_SMARTPAY_PAY_WAY + "?request="));
        // Takes everything after "request=" (8 characters) and URL-decodes it as UTF-8, giving
        // back the JSON object the page receives.
        JSONObject request = new JSONObject(URLDecoder.decode(url.substring(url.indexOf("request=") + 8), "UTF-8"));
        assertEquals("O1", request.getString("orderId"));
        assertEquals(GlobalApplication.deviceId, request.getString("primaryMechineCode"));
        // The version string is fixed here and must follow the app's version.
        assertEquals("hzbc.v1.8.0", request.getString("appVersion"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_third_titlebar).getVisibility());
        // With the native title bar shown, the web back control is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_webview_back).getVisibility());

        TextView title = screen.findViewById(R.id.tv_titlebar_title);
        shadowOf(web(screen)).getWebChromeClient().onReceivedTitle(web(screen), "停车缴费");
        assertEquals("停车缴费", title.getText().toString());
        shadowOf(web(screen)).getWebChromeClient().onReceivedTitle(web(screen), "www.cityparking.example/h5/zhtc/pay.html");
        // A title that looks like an address leaves the native title empty.
        assertEquals("", title.getText().toString());
        // The bridge object bound to the page is the activity itself.
        assertEquals(screen, shadowOf(web(screen)).getJavascriptInterface("jstwebview"));
    }

    @Test
    public void anInternalPageThatMovesOffItsHostGetsNoAnswerAndPayLinksWithoutTheirAppStay() throws Exception {
        WebViewActivity screen = open(Constants.PARK_SMARTPAY_PAY_WAY, null, true, false);
        String shown = lastLoaded(screen);
        // The page is reported as starting on another host.
        shadowOf(web(screen)).getWebViewClient().onPageStarted(web(screen), "https://elsewhere.example/win.html", null);
        screen.invokeNative("{\"type\":1}");
        screen.invokeNative("{\"type\":33}");
        // Neither message changes the page or closes the screen, so the bridge gives no answer
        // after the page leaves its host.
        assertEquals(shown, lastLoaded(screen));
        assertFalse(screen.isFinishing());

        shadowOf(screen.getApplication()).checkActivities(true);
        // Returning true keeps the WebView from loading the weixin scheme, even though, with
        // activity checks on, no app can take it.
        assertTrue(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), "weixin://wap/pay?prepayid=1"));
    }

    @Test
    public void outsidePageLoadsAsGivenAndAPageMayHaveNoTitleBar() throws Exception {
        // an activity recommended on the home tab: outside page, no bridge
        WebViewActivity screen = open("http://www.example.com/activity?id=9", "{}", false, true);
        assertEquals("http://www.example.com/activity?id=9", lastLoaded(screen));
        assertNull(shadowOf(web(screen)).getJavascriptInterface("jstwebview"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_third_titlebar).getVisibility());
        // a mall category: internal, with no native title bar
        screen = open(Constants.MALL_HOMEPAGE_CLASSIFICATION_LIST, "{\"categoryId\":\"C1\"}", true, false);
        assertTrue(lastLoaded(screen).startsWith(Constants.MALL_HOMEPAGE_CLASSIFICATION_LIST + "?request="));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_third_titlebar).getVisibility());
        // a car service page whose address has a query already
        screen = open("http://www.cityparking.example/qccr/wash?city=hz", null, true, true);
        // An address that already has a query gets "&request=" rather than "?request=".
        assertTrue(lastLoaded(screen).startsWith("http://www.cityparking.example/qccr/wash?city=hz&request="));
    }

    @Test
    public void loginPageStoresTheLoginAndClosesAndLogoutClearsIt() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        WebViewActivity login = open(Constants.MY_HOMEPAGE_LOGIN, null, true, true);
        WebViewActivity bridge = (WebViewActivity) shadowOf(web(login)).getJavascriptInterface("jstwebview");
        String[][] values = {{"token", "token-zhang"}, {"md5key", "md5-zhang"}, {"userinfo", "{\"userName\":\"张先生\"}"}};
        for (String[] value : values) {
            // Type 15 with "add" stores each key; after token, md5key and userinfo are stored, the
            // app counts as logged in.
            bridge.invokeNative(new JSONObject().put("type", 15).put("key", value[0]).put("operation", "add").put("value", value[1]).toString());
        }
        assertTrue(app.isLogin());
        bridge.invokeNative("{\"type\":15,\"key\":\"token\",\"operation\":\"get\"}");
        // Type 15 with "get" answers by loading a javascript:invokeJS call with the key and stored
        // value.
        assertEquals("javascript:invokeJS({\"type\":15,\"key\":\"token\",\"value\":\"token-zhang\"})", lastLoaded(login));
        assertFalse(login.isFinishing());
        // Type 9 closes the login page.
        bridge.invokeNative("{\"type\":9}");
        assertTrue(login.isFinishing());

        WebViewActivity account = open(Constants.MY_HOMEPAGE_LOGIN, null, true, true);
        ((WebViewActivity) shadowOf(web(account)).getJavascriptInterface("jstwebview")).invokeNative("{\"type\":33}");
        assertFalse(app.isLogin());
        assertEquals("", app.getToken());
        assertTrue(account.isFinishing());
    }

    @Test
    public void withoutNetworkThePageShowsTheErrorAndRefreshLoadsItAgain() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the refresh.
        NetworkInfo connected = network.getActiveNetworkInfo();
        WebViewActivity screen = open(Constants.USER_MY_CAR, null, true, true);
        String url = lastLoaded(screen);
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network, the finished page is swapped for the error view.
        shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), url);
        assertEquals("出错了", ((TextView) screen.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals(View.GONE, web(screen).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_newtork).getVisibility());

        shadowOf(network).setActiveNetworkInfo(connected);
        // Loading about:blank first means the final check passes only if refresh reloads the
        // original URL.
        web(screen).loadUrl("about:blank");
        screen.findViewById(R.id.btn_network_quest_refresh).performClick();
        assertEquals(View.VISIBLE, web(screen).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_newtork).getVisibility());
        assertEquals(url, lastLoaded(screen));
    }
}
