/*
 * Robolectric tests for the mall tab of HomepageFragmentNewActivity, reached by clicking the tab,
 * idling the main looper and taking fragment 3 from the fragment manager. The tests read what the
 * page script would get by calling fromAppBaseData on the WebView's registered JTC interface
 * through reflection. They also call the WebViewClient callbacks directly to act out page starts,
 * finished loads, back history and loss of network. Login goes through Launch, and the bridge is
 * read again afterwards to compare the user data before and after.
 */
package com.galsatix.hzbc.activity.mall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall tab: the shop's page with the app's data through JTC, its title bar and its no-network panel. */
@RunWith(RobolectricTestRunner.class)
public class ThirdMallFragmentTest {
    /**
     * The url the tab loads first; the refresh button is expected to load it again.
     */
    private static final String SHOP = "https://shop.example/v2/showcase/homepage?alias=example";

    private static View openTab(HomepageFragmentNewActivity main) {
        main.findViewById(R.id.rlayout_mall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment index 3 is taken to be the mall tab; this depends on the order in which the
        // activity adds its tab fragments.
        return main.getSupportFragmentManager().getFragments().get(3).getView();
    }

    private static String appBaseData(WebView web) throws Exception {
        // The object registered under the name JTC is fetched from the WebView shadow; its method
        // is found by reflection and made accessible so invoke works even if its class is not
        // public.
        Object jtc = shadowOf(web).getJavascriptInterface("JTC");
        Method method = jtc.getClass().getMethod("fromAppBaseData");
        method.setAccessible(true);
        return (String) method.invoke(jtc);
    }

    private static JSONObject user(WebView web) throws Exception {
        // Parses the whole bridge reply and takes its USER object; an empty reply makes the
        // JSONObject constructor throw.
        return new JSONObject(appBaseData(web)).getJSONObject("USER");
    }

    @Test
    public void shopPageGetsTheUserFromJtcLoggedOutAndIn() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        WebView web = openTab(main).findViewById(R.id.webview);
        assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(";JTC;JTC_ANDROID"));
        JSONObject user = user(web);
        assertFalse(user.getBoolean("IS_LOGIN"));
        // Logged out, USER_ID holds a fixed placeholder and IS_LOGIN is false.
        assertEquals("noLoginUserId", user.getString("USER_ID"));

        Launch.login(main, "token-zhang");
        main.findViewById(R.id.rlayout_my).performClick();
        Launch.settle();
        user = user(web);
        assertTrue(user.getBoolean("IS_LOGIN"));
        // Logged in, the id is read under the key userId, not the USER_ID key checked while logged
        // out.
        assertEquals("U-token-zhang", user.getString("userId"));
        assertEquals("13800000001", user.getString("TEL"));
        assertEquals(Launch.LONGITUDE, user.getDouble("longitude"), 0.01);
    }

    @Test
    public void pagesOffTheShopGetNoUserDataAndPayLinksWithoutTheirAppStayOnThePage() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        WebView web = openTab(main).findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // For a page on another host the bridge answers an empty string, which user() could not
        // parse, so the raw reply is read instead.
        client.onPageStarted(web, "https://elsewhere.example/offer.html", null);
        assertEquals("", appBaseData(web));
        // Starting a shop page again brings the user data back.
        client.onPageStarted(web, "https://shop.example/v2/goods/1", null);
        assertEquals("noLoginUserId", user(web).getString("USER_ID"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // checkActivities(true) makes starting an unresolvable intent throw, so a true return here
        // shows that the client handles the missing app itself and the page stays put.
        shadowOf(main.getApplication()).checkActivities(true);
        for (String link : new String[] {"weixin://wap/pay?prepayid=1", "tel:057112345"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
        }
    }

    @Test
    public void titleBarFollowsTheHistoryAndNoNetworkShowsItsPanelUntilRetried() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        View tab = openTab(main);
        WebView web = tab.findViewById(R.id.webview);
        String goods = "https://shop.example/v2/goods/1";
        shadowOf(web).pushEntryToHistory(SHOP);
        shadowOf(web).pushEntryToHistory(goods);
        // The shadow WebView loads nothing, so onPageFinished is called by hand; the two pushed
        // entries give the view a back history to show the title bar for.
        shadowOf(web).getWebViewClient().onPageFinished(web, goods);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_third_titlebar).getVisibility());
        assertEquals("", ((TextView) tab.findViewById(R.id.tv_titlebar_title)).getText().toString());
        tab.findViewById(R.id.iv_titlebar_back).performClick();
        // The back icon calls goBack once on the WebView, and the shadow counts the call.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, SHOP);
        // Back on the shop url, the title bar hides again.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_third_titlebar).getVisibility());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the ConnectivityManager shadow reports no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().onPageFinished(web, SHOP);
        assertEquals("出错了", ((TextView) tab.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_newtork).getVisibility());
        // Loading about:blank changes the last loaded url, so the refresh is seen to load the shop
        // url again.
        web.loadUrl("about:blank");
        tab.findViewById(R.id.btn_network_quest_refresh).performClick();
        assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_newtork).getVisibility());
    }
}
