/*
 * Tests the "my" tab, which is the fragment at index 4. openTab clicks the tab, waits for
 * Launch.settle and returns the fragment's view, and tap clicks a row, checks that it started an
 * internal WebViewActivity with a native title bar, and returns that intent. The first test
 * follows the tab through logged out, logged in and logged out again. The second test rewrites the
 * backend data file once for each unread count and reopens the tab after each write.
 */
package com.galsatix.hzbc.activity.userinfo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivityTest;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab: the member's info and dots from the backend, its menu rows, the invite popup. */
@RunWith(RobolectricTestRunner.class)
public class UserPageFragmentTest {

    static View openTab(HomepageFragmentNewActivity main) throws Exception {
        main.findViewById(R.id.rlayout_my).performClick();
        Launch.settle();
        // Index 4 is assumed to be this tab's fragment, and its view is what the tab shows.
        return main.getSupportFragmentManager().getFragments().get(4).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page a row opens: its url, or the login page's with no parameters. */
    private static Intent tap(HomepageFragmentNewActivity main, View root, int row) {
        root.findViewById(row).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Both extras must be true for a row's page, and a missing extra counts as false.
        assertTrue(page.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", false) && page.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false));
        return page;
    }

    @Test
    public void showsTheMembersInfoOpensItsPagesAndClearsOnLogout() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        View root = openTab(main);
        // "- -" is the balance shown while nobody is logged in.
        assertEquals("- -", text(root, R.id.tv_balance));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_user_is_no_login).getVisibility());
        // While logged out, a row opens the login page instead of its own, and the intent carries
        // no parameter extra.
        Intent login = tap(main, root, R.id.rlayout_my_cars);
        assertEquals(Constants.MY_HOMEPAGE_LOGIN, login.getStringExtra("WEBVIEW_URL_INTENT"));
        assertNull(login.getStringExtra("WEBVIEW_PARAM_INTENT"));

        Launch.login(main, "token-zhang");
        root = openTab(main);
        // The balance is shown with a yuan sign and two decimals, and the tab is reopened after
        // login so it shows the member's data.
        assertEquals("¥123.50", text(root, R.id.tv_balance));
        assertEquals("2", text(root, R.id.tv_coupon_count));
        // The phone number is shown masked, keeping its first three and last four digits.
        assertEquals("138****0001", text(root, R.id.tv_user_tel));
        assertEquals("张先生", text(root, R.id.tv_user_name));
        assertEquals("1", text(root, R.id.tv_unread_msg_count));
        assertEquals(View.GONE, root.findViewById(R.id.rl_user_is_no_login).getVisibility());
        // back from another screen: the reply dots come too
        HomepageFragmentActivityTest.backAgain(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgview_my_dot).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_service_reply_dot).getVisibility());

        Intent cars = tap(main, root, R.id.rlayout_my_cars);
        assertEquals(Constants.USER_MY_CAR, cars.getStringExtra("WEBVIEW_URL_INTENT"));
        // When logged in, the my-cars row passes an empty JSON object as its parameter.
        assertEquals("{}", cars.getStringExtra("WEBVIEW_PARAM_INTENT"));
        assertEquals(Constants.MY_SET_PERSONALINFORMATION, tap(main, root, R.id.rl_user_login_status).getStringExtra("WEBVIEW_URL_INTENT"));
        Intent settings = tap(main, root, R.id.rlayout_user_setting);
        assertEquals(Constants.USER_ACCOUNT_SET, settings.getStringExtra("WEBVIEW_URL_INTENT"));
        // The settings row passes the app version inside its parameter JSON.
        assertEquals("1.8.0", new JSONObject(settings.getStringExtra("WEBVIEW_PARAM_INTENT")).getString("version"));

        // Clicking the invite row a second time closes the same popup window instead of opening
        // another.
        root.findViewById(R.id.rlayout_app_invited).performClick();
        PopupWindow share = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        root.findViewById(R.id.rlayout_app_invited).performClick();
        assertFalse(share.isShowing());

        // the settings page logs out (type 33) and closes; back on the tab the info is gone
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, settings).setup().get();
        // The object registered as "jstwebview" is the activity itself, which is why it is cast to
        // WebViewActivity.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jstwebview");
        ((WebViewActivity) bridge).invokeNative("{\"type\":33}");
        assertTrue(page.isFinishing());
        // Coming back to the main screen makes the tab read the logged-out state again, with no
        // reopen needed.
        HomepageFragmentActivityTest.backAgain(main);
        assertEquals("- -", text(root, R.id.tv_balance));
        assertEquals(View.GONE, root.findViewById(R.id.tv_user_tel).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_user_is_no_login).getVisibility());
    }

    @Test
    public void unreadBadgeSizesToTheCountAndNoNicknameAsksForOne() throws Exception {
        // Reads the stub backend data and clears the first user's nickname. The same info object
        // is changed on every pass, so each write keeps the empty nickname.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        JSONObject info = data.getJSONArray("users").getJSONObject(0).getJSONObject("info").put("nickName", "");
        File file = File.createTempFile("backend", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // backend.data is set to the temporary copy, and cleared again in finally.
        System.setProperty("backend.data", file.getPath());
        try {
            HomepageFragmentNewActivity main = Launch.toMainScreen();
            Launch.login(main, "token-zhang");
            // Each row holds the backend's msgCount, the badge text expected (or null for a hidden
            // badge) and the badge drawable name. For example 120 shows "99+" on dot_3, and 0
            // hides the badge.
            String[][] counts = {{"7", "7", "ic_unread_msg_dot_1"}, {"42", "42", "ic_unread_msg_dot_2"}, {"120", "99+", "ic_unread_msg_dot_3"}, {"0", null, null}};
            for (String[] count : counts) {
                info.put("msgCount", count[0]);
                // The file is written to a new temporary file and then moved over the old one
                // atomically, so a read never sees a half-written file.
                File next = File.createTempFile("backend", ".json");
                Files.write(next.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
                Files.move(next.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
                View root = openTab(main);
                TextView badge = root.findViewById(R.id.tv_unread_msg_count);
                if (count[1] == null) {
                    assertEquals(View.GONE, badge.getVisibility());
                } else {
                    assertEquals(count[1], badge.getText().toString());
                    assertEquals(main.getResources().getIdentifier(count[2], "drawable", main.getPackageName()),
                            shadowOf(badge.getBackground()).getCreatedFromResId());
                }
                // With an empty nickname the prompt to set a name is shown in place of the name.
                assertEquals(View.VISIBLE, root.findViewById(R.id.tv_please_set_name).getVisibility());
                assertEquals(View.GONE, root.findViewById(R.id.tv_user_name).getVisibility());
                // Moving to the home tab means the next openTab shows this tab again and reads the
                // new count.
                main.findViewById(R.id.rlayout_home_page).performClick();
            }
        } finally {
            System.clearProperty("backend.data");
            // Only this file needs deleting, because each temporary file was moved onto it.
            file.delete();
        }
    }
}
