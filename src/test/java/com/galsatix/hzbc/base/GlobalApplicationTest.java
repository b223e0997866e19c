/*
 * Robolectric tests that start GlobalApplication with BackendServer already running, then check
 * what start-up leaves behind. A later start is simulated by calling onCreate again on the same
 * application object. Before that call, the "backend.data" system property points the backend at a
 * changed copy of its stub data. The test then checks whether start-up read the change. Device id
 * and login checks work the same way: stored preferences and the system id are set first, then
 * onCreate runs.
 */
package com.galsatix.hzbc.base;

import android.provider.Settings;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.backend.BackendServer;
import com.galsatix.hzbc.util.ConfigurationFileUtils;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** GlobalApplication's start-up work: the switch list, the device id and the stored login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplicationTest.ServedApplication.class)
public class GlobalApplicationTest {

    /** The app started with the backend replacement already up, as on a device with a network. */
    public static class ServedApplication extends GlobalApplication {
        @Override
        public void onCreate() {
            try {
                // The backend is started before super.onCreate, so the requests made during
                // start-up find a server.
                BackendServer.start();
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so a failed start is rethrown
                // unchecked and stops the test run.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

    @Test
    public void firstStartFetchesTheSwitchListWhichLaterStartsKeep() throws Exception {
        // With the stock stub data, 10010 and 10000 come out on and 10006 off.
        Launch.settle();
        assertTrue(ConfigurationFileUtils.judgeSwitchStatus(app, "10010"));
        assertTrue(ConfigurationFileUtils.judgeSwitchStatus(app, "10000"));
        assertFalse(ConfigurationFileUtils.judgeSwitchStatus(app, "10006"));
        // the backend's list changes before the next start, which does not ask again
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        // The changed list holds only 10006. A start that fetched again would turn 10006 on and
        // 10010 off.
        data.put("switches", new JSONArray().put(new JSONObject().put("fid", "10006").put("name", "停车券")));
        File changed = File.createTempFile("switches", ".json");
        Files.write(changed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Only the following onCreate sees this file. The backend falls back to the stock data
        // once the property is cleared.
        System.setProperty("backend.data", changed.getPath());
        try {
            app.onCreate();
            Launch.settle();
        } finally {
            // Cleared in finally, so a failing start cannot leave the changed data in place for
            // other tests.
            System.clearProperty("backend.data");
            changed.delete();
        }
        // Both results still match the first fetch, which shows the later start kept the stored
        // list.
        assertTrue(ConfigurationFileUtils.judgeSwitchStatus(app, "10010"));
        assertFalse(ConfigurationFileUtils.judgeSwitchStatus(app, "10006"));
    }

    @Test
    public void startKeepsTheDeviceIdAndRestoresTheStoredLogin() throws Exception {
        // Set by the start-up that Robolectric already ran for this test.
        String deviceId = GlobalApplication.deviceId;
        assertFalse(deviceId.isEmpty());
        // an earlier run stored a login, and the system's id has changed since
        PreferencesUtils.putAppString(app, "TOKEN", "token-zhang");
        PreferencesUtils.putAppString(app, "MD5KEY", "md5-zhang");
        PreferencesUtils.putAppString(app, "USERINFO", "{\"userName\":\"张先生\",\"mobile\":\"13800000001\"}");
        // With ANDROID_ID changed, an id derived afresh at the next start would differ from the
        // kept one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        // The stored values are not read until onCreate runs, so the login is not yet visible.
        assertFalse(app.isLogin());
        app.onCreate();
        assertEquals(deviceId, GlobalApplication.deviceId);
        assertTrue(app.isLogin());
        assertEquals("token-zhang", app.getToken());
        // The phone number comes from the "mobile" field of the stored USERINFO JSON.
        assertEquals("13800000001", app.getUserTelPhone());
        // a stored login without its user info is no login
        PreferencesUtils.putAppString(app, "USERINFO", "");
        // The token and MD5 key are still stored; only the empty user info makes isLogin false.
        app.onCreate();
        assertFalse(app.isLogin());
    }
}
