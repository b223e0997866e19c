/*
 * Checks that an expired session seen on the My tab logs the user out everywhere. The backend
 * reads a temporary copy of its stub data through the "backend.data" property. After login, the
 * copy is rewritten so the logged-in user's token on the server side no longer matches the
 * client's. Leaving and re-entering the My tab makes it refresh. The test then checks the cleared
 * login, the placeholder balance, the no-login panel, and the parking tab loading the login page.
 */
package com.galsatix.hzbc.callback;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in screen whose request meets an expired session (resType "09" / code "2001") logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    @Test
    public void expiredSessionOnTheMyTabLogsOutAndTheParkingTabAsksForLoginAgain() throws Exception {
        // The stub data is copied so the edit below never touches the shared file.
        File file = File.createTempFile("backend", ".json");
        Files.copy(Paths.get("stubs/backend/data.json"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("backend.data", file.getPath());
        try {
            HomepageFragmentNewActivity main = Launch.toMainScreen();
            GlobalApplication app = (GlobalApplication) main.getApplication();
            Launch.login(main, "token-zhang");
            main.findViewById(R.id.rlayout_my).performClick();
            Launch.settle();
            // Fragment index 4 is the My tab's fragment; the same View object is checked again
            // after the logout.
            View my = main.getSupportFragmentManager().getFragments().get(4).getView();
            assertEquals("¥123.50", ((TextView) my.findViewById(R.id.tv_balance)).getText().toString());
            assertTrue(app.isLogin());

            // the server forgets the session: the next refresh of the tab answers "expired"
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // The first user's server token becomes "token-zhang-2", while the app still sends
            // "token-zhang".
            data.getJSONArray("users").getJSONObject(0).put("token", "token-zhang-2");
            File next = File.createTempFile("backend", ".json");
            Files.write(next.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            // The move replaces the file in one step, so a read of it sees either the old or the
            // new content, never a partial write.
            Files.move(next.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            // Switching to the mall tab and back makes the My tab refresh with the now-stale
            // token.
            main.findViewById(R.id.rlayout_mall).performClick();
            main.findViewById(R.id.rlayout_my).performClick();
            Launch.settle();
            assertFalse(app.isLogin());
            assertEquals("", app.getToken());
            // "- -" stands in the balance field once the user is logged out.
            assertEquals("- -", ((TextView) my.findViewById(R.id.tv_balance)).getText().toString());
            assertEquals(View.VISIBLE, my.findViewById(R.id.rl_user_is_no_login).getVisibility());

            main.findViewById(R.id.rlayout_parking).performClick();
            // Only posted main-thread work is run here, enough for the tab switch to load the
            // parking page.
            shadowOf(Looper.getMainLooper()).idle();
            // Fragment index 2 holds the parking tab's web view.
            WebView park = main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.webview);
            assertTrue(shadowOf(park).getLastLoadedUrl().startsWith(Constants.MY_HOMEPAGE_LOGIN));
        } finally {
            // Cleared in finally so later tests use the stock backend data.
            System.clearProperty("backend.data");
            file.delete();
        }
    }
}
