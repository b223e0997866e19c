/*
 * Robolectric tests that drive the older four-tab main activity, and for the back key the newer
 * main activity too. open starts the backend replacement, grants three permissions and builds the
 * screen. login clicks through the my tab to a web page and feeds that page's JavaScript bridge.
 * backAgain replays a return from the background so the screen sees what changed while it was
 * covered. These helpers are public and static so other test classes can reuse them. TABS rows
 * follow the pager's item order, so a row index is also the expected current item.
 */
package com.galsatix.hzbc.activity.homepage;

import android.Manifest;
import android.app.Instrumentation;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old four-tab main screen: its tabs, and the back key on both main screens. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentActivityTest {

    /** Per tab: cell, icon, selected and unselected icon, label. */
    private static final int[][] TABS = {
            {R.id.rlayout_home_page, R.id.imgview_home_page, R.drawable.ic_home_tab_select, R.drawable.ic_home_tab_unselect, R.id.tv_home_page},
            {R.id.rlayout_surround, R.id.imgview_surround, R.drawable.ic_surround_tab_select, R.drawable.ic_surround_tab_unselect, R.id.tv_surround},
            {R.id.rlayout_mall, R.id.imgview_mall, R.drawable.ic_mall_tab_select, R.drawable.ic_mall_tab_unselect, R.id.tv_mall},
            {R.id.rlayout_my, R.id.imgview_my, R.drawable.ic_my_tab_select, R.drawable.ic_my_tab_unselect, R.id.tv_my}};

    /** The old main screen started with the backend up, the permissions allowed and the device in Hangzhou. */
    public static HomepageFragmentActivity open() throws Exception {
        // The backend goes up before the activity is built, so whatever the screen does during
        // setup() already has a server.
        BackendServer.start();
        // These grants are in place before setup(). Leaving location out, as the rules test does,
        // makes the screen request it instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launch.fix();
        HomepageFragmentActivity old = Robolectric.buildActivity(HomepageFragmentActivity.class).setup().get();
        Launch.settle();
        return old;
    }

    /** Logs in from the my tab's login row: the login page stores the login (type 15), says done (type 9) and closes. */
    public static void login(HomepageFragmentActivity old, String token) throws Exception {
        // Clicking the my tab first makes its fragment the one shown. The lookup assumes the
        // fourth fragment held by the manager is the my tab's.
        old.findViewById(R.id.rlayout_my).performClick();
        old.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.rl_user_is_no_login).performClick();
        // The login row starts a WebViewActivity. Its intent is built into a real activity here so
        // that the page's bridge can be driven.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(old).getNextStartedActivity()).setup().get();
        // The object registered under "jstwebview" is cast back to WebViewActivity, so bridge
        // calls land on the page activity itself.
        WebViewActivity bridge = (WebViewActivity) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jstwebview");
        // Three stored values come from one token. For example, "token-zhang" stores md5key
        // "md5-token-zhang" and userinfo {"userId":"U-token-zhang"}.
        String[][] values = {{"token", token}, {"md5key", "md5-" + token}, {"userinfo", new JSONObject().put("userId", "U-" + token).toString()}};
        for (String[] value : values) {
            // Each value goes as a type 15 "add" operation, in the order token, md5key, userinfo.
            bridge.invokeNative(new JSONObject().put("type", 15).put("key", value[0]).put("operation", "add").put("value", value[1]).toString());
        }
        bridge.invokeNative("{\"type\":9}");
        assertTrue(page.isFinishing());
        // The main screen was covered by the login page, so it is cycled back to the front to pick
        // up the new login.
        backAgain(old);
    }

    /** The screen goes to the background and comes back, as when a screen opened over it closes. */
    public static void backAgain(FragmentActivity screen) throws Exception {
        // Robolectric keeps the activity's Instrumentation in its private mInstrumentation field.
        // Reflection reaches it so that lifecycle calls go through the same path the framework
        // uses.
        Instrumentation instrumentation = ReflectionHelpers.getField(screen, "mInstrumentation");
        // The order pause, stop, restart, start, resume is the one an activity goes through when
        // it is covered and then uncovered.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        Launch.settle();
    }

    @Test
    public void fourTabsSwitchOnTheirCells() throws Exception {
        HomepageFragmentActivity old = open();
        ViewPager pager = old.findViewById(R.id.viewpager_main);
        assertEquals(4, pager.getAdapter().getCount());
        // The order 1, 2, 3, 0 selects every tab from a different one and ends back on home, so a
        // tab is also checked after it has been left and reselected.
        for (int tab : new int[] {1, 2, 3, 0}) {
            old.findViewById(TABS[tab][0]).performClick();
            assertEquals(tab, pager.getCurrentItem());
            // Every tab is checked on each step. The selected one must show icon column 2 and the
            // select colour; all the others show column 3 and the noselect colour.
            for (int i = 0; i < TABS.length; i++) {
                assertEquals("tab " + i, TABS[i][i == tab ? 2 : 3], shadowOf(((ImageView) old.findViewById(TABS[i][1])).getDrawable()).getCreatedFromResId());
                int colour = old.getResources().getColor(i == tab ? R.color.navigation_bar_select : R.color.navigation_bar_noselect);
                assertEquals("tab " + i, colour, ((TextView) old.findViewById(TABS[i][4])).getCurrentTextColor());
            }
        }
    }

    private static boolean back(FragmentActivity screen) {
        // Only an ACTION_DOWN event is sent, straight to onKeyDown. A true result means the screen
        // consumed the key rather than passing it to the default handling.
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backReturnsHomeFromTheMapOrParkingTabElseAsksForASecondPress() throws Exception {
        HomepageFragmentActivity old = open();
        ViewPager pager = old.findViewById(R.id.viewpager_main);
        old.findViewById(R.id.rlayout_surround).performClick();
        // The toast count is taken before the key so that a toast raised by the key would show up
        // as a difference.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(back(old));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_home_tab_select, shadowOf(((ImageView) old.findViewById(R.id.imgview_home_page)).getDrawable()).getCreatedFromResId());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The mall tab is index 2. From there, back keeps the tab, shows the press-again toast and
        // leaves the activity running.
        old.findViewById(R.id.rlayout_mall).performClick();
        assertTrue(back(old));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getCurrentItem());
        assertFalse(old.isFinishing());

        // The same rule is checked on the new main screen: from parking, back returns to item 0
        // without a toast, while from the account tab (item 1) it raises exactly one toast.
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        pager = main.findViewById(R.id.viewpager_main);
        main.findViewById(R.id.rlayout_parking).performClick();
        toasts = ShadowToast.shownToastCount();
        assertTrue(back(main));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(toasts, ShadowToast.shownToastCount());
        main.findViewById(R.id.rlayout_account_vip).performClick();
        assertTrue(back(main));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(main.isFinishing());
    }
}
