/*
 * Edits the backend stub data so 张先生's first park order supports finding the car. The test logs in
 * on the main screen, settles and idles it, and taps find-car to start FindTheCarActivity. Its
 * WebView loads the indoor page with the phone's UUID, a region id and the URL-encoded plate. The
 * test then feeds ranged beacons through BeaconManager.reportRangedBeacons and expects a
 * javascript:doLocate call that lists only beacons with the lot's UUID. The data property is
 * cleared after the test.
 */
package com.galsatix.hzbc.activity.findcar;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.activity.findcar.util.IndoorunUtil;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** FindTheCarActivity: the indoor page for the parked car, told the beacons the device ranges. */
@RunWith(RobolectricTestRunner.class)
public class FindTheCarActivityTest {

    @After
    public void data() {
        // Keeps the edited data file from serving later tests.
        System.clearProperty("backend.data");
    }

    @Test
    public void parkedCarsFindCarOpensItsPageWhichGetsTheRangedBeacons() throws Exception {
        // the data, with 张先生's parked car in a lot that supports finding it
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        // The flag is set on users[0].parkOrders[0], so the shipped data must keep 张先生's order
        // there.
        data.getJSONArray("users").getJSONObject(0).getJSONArray("parkOrders").getJSONObject(0).put("isSupportFindCar", "1");
        File file = File.createTempFile("findcar", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.getPath());
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-zhang");
        Launch.settle();
        // Settle, then idle, so the in-parking view and its find-car control are filled before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_in_parking_find_car).performClick();
        // The finder is started from the main activity, so its intent is read from that activity's
        // shadow.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FindTheCarActivity finder = Robolectric.buildActivity(FindTheCarActivity.class, intent).setup().get();
        WebView page = finder.findViewById(R.id.web);
        String index = "http://wx.indoorun.com/indoorun/app/parking/webapp/index.html?uuid=" + IndoorunUtil.phoneUUID
                + "&regionId=15349304180813347&carNo=%E6%B5%99A12345";
        assertEquals(index, shadowOf(page).getLastLoadedUrl());

        // nothing heard yet: the page is left alone; then two of the lot's beacons and one elsewhere
        BeaconManager device = BeaconManager.getInstanceForApplication(finder);
        // An empty ranging report leaves the loaded page as it was.
        device.reportRangedBeacons(Collections.<Beacon>emptyList());
        assertEquals(index, shadowOf(page).getLastLoadedUrl());
        Identifier lot = Identifier.parse("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
        // The fourth and fifth values come back in the call as "rssi" and "accuracy", for example
        // -61 and 1.5.
        device.reportRangedBeacons(Arrays.asList(new Beacon(lot, Identifier.fromInt(10001), Identifier.fromInt(7), -61, 1.5),
                new Beacon(Identifier.parse("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"), Identifier.fromInt(3), Identifier.fromInt(3), -70, 4.0),
                new Beacon(lot, Identifier.fromInt(10001), Identifier.fromInt(9), -75, 3.25)));
        // The beacon with the other UUID is dropped, the rest keep their order, and every value is
        // passed as a string inside single-quoted JSON.
        assertEquals("javascript:doLocate('[{\"major\":\"10001\",\"minor\":\"7\",\"rssi\":\"-61\",\"accuracy\":\"1.5\"},"
                + "{\"major\":\"10001\",\"minor\":\"9\",\"rssi\":\"-75\",\"accuracy\":\"3.25\"}]')", shadowOf(page).getLastLoadedUrl());

        finder.findViewById(R.id.iv_titlebar_back).performClick();
        // The title-bar back control finishes the finder.
        assertEquals(true, finder.isFinishing());
    }
}
