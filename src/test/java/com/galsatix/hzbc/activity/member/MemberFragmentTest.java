/*
 * Robolectric tests for the member tab of HomepageFragmentNewActivity. Its WebView first loads a
 * login page with a request query and exposes the MemberFragment itself as the jstwebview
 * interface. The tests call invokeNative with JSON messages as the page script would. Type 9
 * reports a login, and type 15 adds, gets or removes a stored key, with a get answered by loading
 * a javascript:invokeJS url into the WebView. Once the login is stored, the WebView moves to the
 * member page and a JTC interface serves the user's data. The WebViewClient is then called
 * directly to check how links are handled.
 */
package com.galsatix.hzbc.activity.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member tab: the login page's bridge (storage, login wait), the member page's JTC data, the links it hands on. */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {
    /**
     * The member page is the shared JTC environment prefix plus the member index path; the WebView
     * must end up on it after login.
     */
    private static final String MEMBER_PAGE = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/my/index.html";

    private static WebView openTab(HomepageFragmentNewActivity main) {
        main.findViewById(R.id.rlayout_account_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment index 1 is taken to be the member tab, following the order in which the
        // activity adds its fragments.
        return main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.webview);
    }

    /** What the page's script gets from JTC.fromAppBaseData(). */
    static JSONObject appBaseData(WebView web) throws Exception {
        Object jtc = shadowOf(web).getJavascriptInterface("JTC");
        Method method = jtc.getClass().getMethod("fromAppBaseData");
        method.setAccessible(true);
        // The reply must be a JSON object string, or the constructor throws.
        return new JSONObject((String) method.invoke(jtc));
    }

    @Test
    public void loginPageWaitsForTheLoginThenTheMemberPageGetsTheUsersData() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        WebView web = openTab(main);
        // The fragment registers itself as the jstwebview interface, so the test calls
        // invokeNative on it directly.
        MemberFragment page = (MemberFragment) shadowOf(web).getJavascriptInterface("jstwebview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constants.MY_HOMEPAGE_LOGIN + "?request="));
        // Before login no JTC interface is registered on the WebView.
        assertNull(shadowOf(web).getJavascriptInterface("JTC"));

        // "logged in" before the login is stored: the wait goes on until the user's third id is there
        page.invokeNative("{\"type\":9}");
        // Three seconds pass with nothing stored, and the wait dialog is still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Each row is {key, value}; the userinfo value is itself a JSON string carrying the
        // thirdUserId the wait is looking for.
        String[][] values = {{"token", "token-zhang"}, {"md5key", "md5-zhang"}, {"userinfo",
                new JSONObject().put("userId", "U1").put("thirdUserId", "T10001").put("mobile", "13800000001").toString()}};
        for (String[] value : values) {
            // A type 15 message with operation add stores its value under its key.
            page.invokeNative(new JSONObject().put("type", 15).put("key", value[0]).put("operation", "add").put("value", value[1]).toString());
        }
        // One more second of idling lets the wait find the stored login: the dialog closes and the
        // WebView moves to the member page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wait.isShowing());
        assertEquals(MEMBER_PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(";ADR_HBC;"));
        JSONObject user = appBaseData(web).getJSONObject("USER");
        assertTrue(user.getBoolean("IS_LOGIN"));
        // USER_ID takes the thirdUserId from userinfo, not its userId.
        assertEquals("T10001", user.getString("USER_ID"));
        assertEquals("13800000001", user.getString("TEL"));
        assertEquals(Launch.LATITUDE, user.getDouble("latitude"), 0.01);

        // A get answers through loadUrl with a javascript: call to invokeJS carrying the type, key
        // and stored value.
        page.invokeNative(new JSONObject().put("type", 15).put("key", "md5key").put("operation", "get").toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:invokeJS({\"type\":15,\"key\":\"md5key\",\"value\":\"md5-zhang\"})", shadowOf(web).getLastLoadedUrl());
        // Removing the token alone makes the application report logged out, with no idling in
        // between.
        page.invokeNative(new JSONObject().put("type", 15).put("key", "token").put("operation", "remove").toString());
        assertFalse(((com.galsatix.hzbc.base.GlobalApplication) main.getApplication()).isLogin());
    }

    @Test
    public void pagesOffTheAppGetNothingFromTheBridgesAndPayLinksWithoutTheirAppStayOnThePage() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        WebView web = openTab(main);
        MemberFragment page = (MemberFragment) shadowOf(web).getJavascriptInterface("jstwebview");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://elsewhere.example/win.html", null);
        // The current url is kept so that any invokeJS reply would show up as a change.
        String shown = shadowOf(web).getLastLoadedUrl();
        page.invokeNative(new JSONObject().put("type", 15).put("key", "token").put("operation", "add").put("value", "token-x").toString());
        page.invokeNative(new JSONObject().put("type", 15).put("key", "token").put("operation", "get").toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        // With a page from another host started, the add had no effect and the token is still
        // empty.
        assertEquals("", ((com.galsatix.hzbc.base.GlobalApplication) main.getApplication()).getToken());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        // With checkActivities(true), starting an unresolvable intent throws, so a true return
        // means the client caught that case and kept the page.
        shadowOf(main.getApplication()).checkActivities(true);
        for (String link : new String[] {"weixin://wap/pay?prepayid=1", "tel:057112345"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
        }
    }

    @Test
    public void payDialAndCityPayLinksGoToTheirAppsOrWithTheReferer() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        WebView web = openTab(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // No activity check is set here, so each link is handed off as an ACTION_VIEW intent whose
        // data is the link itself.
        for (String link : new String[] {"alipays://platformapi/startapp?appId=1", "weixin://wap/pay?prepayid=2", "tel:057112345"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent handOff = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, handOff.getAction());
            assertEquals(link, handOff.getDataString());
        }
        // A city pay url is not handed off: the client loads it in this WebView with a Referer
        // header set to the JTC environment prefix and returns true.
        String cityPay = "https://prod.parkcloud.example/jscsp-front/third/cityPay/cityPay.html?o=1";
        assertTrue(client.shouldOverrideUrlLoading(web, cityPay));
        assertEquals(cityPay, shadowOf(web).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", Constants.COMMON_JTC_ENVIRONMENT), shadowOf(web).getLastAdditionalHttpHeaders());
        // Another url on the same host is left to the WebView (false), and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://prod.parkcloud.example/jtc-h5/my/coupon.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
