/*
 * Drives the roadside-lot screen in Robolectric against a backend stub that reads the data file
 * named by the "backend.data" system property. A test copies the shipped stub data, edits one
 * park, writes it to a temp file and points the property at it. It then reaches the main screen
 * and opens the roads screen. A place search goes through SearchParkingActivity, and its result is
 * handed back to the roads screen by hand. A picked row is seen through a listener registered on
 * the default EventBus.
 */
package com.galsatix.hzbc.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.RoadsDetailInfo;
import com.galsatix.hzbc.event.RoadsBackEvent;
import com.galsatix.hzbc.util.JsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchOpenRoadsActivity: the roadside lots with month cards around a point, one picked and posted back. */
@RunWith(RobolectricTestRunner.class)
public class SearchOpenRoadsActivityTest {

    /** Hears what the roads page posts. */
    public static class Listener {
        /**
         * Events are kept in the order they are posted; the test reads index 0 as the single pick.
         */
        final List<RoadsBackEvent> picked = new ArrayList<>();

        /**
         * greenrobot's EventBus 2 finds subscriber methods by the name onEvent, so renaming this
         * would stop delivery.
         */
        public void onEvent(RoadsBackEvent event) {
            picked.add(event);
        }
    }

    @After
    public void data() {
        // Clearing the property after every test keeps one test's edited data file from serving
        // the next test.
        System.clearProperty("backend.data");
    }

    /** Starts the screen as an app does on a device, where an undeclared screen doesn't start. */
    static SearchOpenRoadsActivity open(String searchType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting a screen the manifest does not declare throws, so an
        // undeclared screen fails the test here.
        shadowOf(app).checkActivities(true);
        // Starting from the Application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK on Android.
        app.startActivity(new Intent(app, SearchOpenRoadsActivity.class).putExtra("searchType", searchType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The recorded intent, with its "searchType" extra, builds the activity, and setup runs it
        // through create, start and resume.
        SearchOpenRoadsActivity roads = Robolectric.buildActivity(SearchOpenRoadsActivity.class, intent).setup().get();
        // Settled before returning, since callers assert on the list straight away.
        Launch.settle();
        return roads;
    }

    /** The backend answers from its data with the change made to it. */
    static void serve(JSONObject data) throws Exception {
        File file = File.createTempFile("roads", ".json");
        file.deleteOnExit();
        // The data holds Chinese names, so it is written as UTF-8 to match how shipped() reads it.
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.getPath());
    }

    static JSONObject shipped() throws Exception {
        // The path is relative, so tests must run from the directory that holds stubs/backend.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
    }

    /** The user looks for roads around a place found by the keyword. */
    static void around(SearchOpenRoadsActivity roads, String keyword) throws Exception {
        roads.findViewById(R.id.rl_roads_search).performClick();
        // Tapping the search bar starts SearchParkingActivity for a result; that request's intent
        // is reused to build the search screen.
        ShadowActivity.IntentForResult request = shadowOf(roads).getNextStartedActivityForResult();
        SearchParkingActivity search = Robolectric.buildActivity(SearchParkingActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_parking)).setText(keyword);
        // The search runs only once the main looper is idled, so the result row exists before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) search.findViewById(R.id.lv_search_result)).performItemClick(null, 0, 0);
        // Stands in for the framework's result delivery, passing the search screen's code and
        // intent back to the roads screen.
        shadowOf(roads).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Launch.settle();
    }

    static List<String> rows(SearchOpenRoadsActivity roads) {
        List<String> names = new ArrayList<>();
        ListView list = roads.findViewById(R.id.lv_roads_search_result);
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item must be a RoadsDetailInfo, or the cast throws ClassCastException.
            names.add(((RoadsDetailInfo) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void roadsWithMonthCardsAroundTheDeviceOrAPlaceAndThePickPostedBack() throws Exception {
        // the data, with month cards on 曙光路 too (北山路 has them; the car parks don't count)
        JSONObject data = shipped();
        // Index 3 must stay the 曙光路 record in the shipped data, or this edit lands on another
        // park.
        data.getJSONArray("parks").getJSONObject(3).put("ifsupportmonth", "1");
        serve(data);
        Launch.toMainScreen();
        Listener listener = new Listener();
        // Registered before the pick, so the posted RoadsBackEvent is caught.
        EventBus.getDefault().register(listener);

        SearchOpenRoadsActivity roads = open("00");
        // The order matters: the same two roads come back reversed at the end, once the search
        // centre is 北山路.
        assertEquals(Arrays.asList("曙光路路边停车", "北山路路边停车"), rows(roads));
        assertEquals("共2个结果", ((TextView) roads.findViewById(R.id.tv_roads_num)).getText().toString());

        // a place with no such road near it, then back to the device's position
        around(roads, "杭州东站");
        assertEquals("共0个结果", ((TextView) roads.findViewById(R.id.tv_roads_num)).getText().toString());
        // The return-to-position control shows only after a search around another place, and hides
        // again once it is used.
        assertEquals(View.VISIBLE, roads.findViewById(R.id.tv_return_current_position).getVisibility());
        roads.findViewById(R.id.tv_return_current_position).performClick();
        Launch.settle();
        assertEquals(View.GONE, roads.findViewById(R.id.tv_return_current_position).getVisibility());
        assertEquals(2, rows(roads).size());

        ((ListView) roads.findViewById(R.id.lv_roads_search_result)).performItemClick(null, 1, 1);
        assertTrue(roads.isFinishing());
        JSONObject picked = new JSONObject(JsonUtils.toJson(listener.picked.get(0)));
        // The event is checked in its JSON form from JsonUtils, with type 17 and a data object of
        // three fields.
        assertEquals(17, picked.getInt("type"));
        assertEquals("{\"parkelecid\":\"P0003\",\"name\":\"北山路路边停车\",\"carrieroperator\":\"西湖区道路停车\"}",
                picked.getJSONObject("data").toString());
        // The default bus is shared, so the listener is removed before the test goes on.
        EventBus.getDefault().unregister(listener);

        // the next look for the picked road's parent lots is around that road
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The picked road's latitude is kept on the application, and the "01" search below is
        // centred on it.
        assertEquals(30.26, app.getRoadsLatitude(), 1e-9);
        assertEquals(Arrays.asList("北山路路边停车", "曙光路路边停车"), rows(open("01")));
    }

    @Test
    public void aReplyMissingAFieldLeavesNoEarlierRoad() throws Exception {
        JSONObject data = shipped();
        // 曙光路 at 杭州东站, without its operator
        data.getJSONArray("parks").getJSONObject(3).put("gps", "120.2131,30.2908").remove("carrieroperator");
        serve(data);
        Launch.toMainScreen();
        SearchOpenRoadsActivity roads = open("00");
        // 曙光路 no longer shows near the device, since its position now lies elsewhere.
        assertEquals(Arrays.asList("北山路路边停车"), rows(roads));
        around(roads, "杭州东站");
        // The list is empty rather than still showing 北山路, so the earlier rows are not left on
        // screen.
        assertEquals(new ArrayList<String>(), rows(roads));
        assertEquals("共0个结果", ((TextView) roads.findViewById(R.id.tv_roads_num)).getText().toString());
    }
}
