/*
 * Drives ParkingShowActivity the way a page's script opens it, against the backend replacement,
 * and checks its list, markers, detail card, filters, search, navigation popup, list sheet and
 * compass release. startFrom grants location, asks the page's bridge for the map and builds the
 * activity from the Intent that call started, before any fix. openFrom then adds the default
 * Hangzhou fix and waits for the network replies through Launch.settle. Small static helpers read
 * list names, card texts and map overlays, and tap markers and buttons, so each test stays a short
 * sequence of user actions.
 */
package com.galsatix.hzbc.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.activity.surround.MapSurroundFragmentTest;
import com.galsatix.hzbc.backend.BackendServer;
import com.galsatix.hzbc.event.ShowSurrounFragmentEvent;
import com.galsatix.hzbc.helper.JsHelperTest;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ParkingShowActivity, the parking map a page's script opens for car parks (type 3) or the roadside (type 4). */
@RunWith(RobolectricTestRunner.class)
public class ParkingShowActivityTest {
    /**
     * The car park names in the list order the backend gives around the default fix; several tests
     * compare the whole list against it.
     */
    private static final List<String> CAR_PARKS = Arrays.asList("西湖文化广场停车场", "武林广场地下停车场", "湖滨银泰停车场");

    @BeforeClass
    public static void backend() throws Exception {
        // Started once before the class's tests, so the map's requests are answered.
        BackendServer.start();
    }

    /** The page asks for the map of the type; the map opens and gets the device's fix. */
    static ParkingShowActivity openFrom(WebView page, int type) throws Exception {
        // get() returns the activity after setup; the fix and settle follow so the list is loaded
        // around that position before the caller checks it.
        ParkingShowActivity screen = startFrom(page, type).get();
        Launch.fix();
        Launch.settle();
        return screen;
    }

    /** The page asks for the map of the type; the map opens before any fix. */
    static ActivityController<ParkingShowActivity> startFrom(WebView page, int type) throws Exception {
        // Granted before the activity is built, because most tests here open the map without
        // Launch.toMainScreen, which is where the other permissions are granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The call must carry a data object: the last check of the first test shows that a call
        // without one starts nothing.
        JsHelperTest.call(page, "map", new JSONObject().put("type", type).put("data", new JSONObject()));
        // Builds the activity from the Intent that the bridge call just started, so the screen
        // gets the same extras the page sent.
        return Robolectric.buildActivity(ParkingShowActivity.class, started()).setup();
    }

    /**
     * Takes the next Intent the application started, or null when none is pending; each call
     * consumes one entry.
     */
    static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asks the adapter for each row view afresh (convertView null), so it reads the adapter's
     * current data even when the ListView has laid out no rows.
     */
    static List<String> names(ParkingShowActivity screen) {
        List<String> names = new ArrayList<>();
        ListView list = screen.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_parking_name));
        }
        return names;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static BaiduMap map(ParkingShowActivity screen) {
        return ((MapView) screen.findViewById(R.id.mapview_surround)).getMap();
    }

    /**
     * Calls the map's marker listener directly with the overlay at that index in getOverlays
     * order, as a tap on that marker would.
     */
    static void tapMarker(ParkingShowActivity screen, int marker) {
        map(screen).getOnMarkerClickListener().onMarkerClick((Marker) map(screen).getOverlays().get(marker));
    }

    /**
     * Settles after the click so that any requests the click sends are answered and shown before
     * the next check.
     */
    static void click(ParkingShowActivity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        Launch.settle();
    }

    @Test
    public void pageScriptOpensTheMapOfCarParksOrOfTheRoadsideAroundTheFix() throws Exception {
        WebView page = JsHelperTest.open("smartpark/park/park_info.html");
        // Type 3 asks for the car parks map.
        ParkingShowActivity carParks = openFrom(page, 3);
        View screen = carParks.getWindow().getDecorView();
        assertEquals("车场", text(screen, R.id.tv_parking_type));
        assertEquals(CAR_PARKS, names(carParks));
        // The query label and its result are read as one string: 停车场 followed by the quoted count
        // 3个.
        assertEquals("停车场“3个”", text(screen, R.id.tv_query_type) + text(screen, R.id.tv_query_result));
        assertEquals(R.drawable.ic_charge_enough_select, ((Marker) map(carParks).getOverlays().get(0)).getIcon().getResourceId());

        View card = carParks.findViewById(R.id.rlayout_parking_item);
        // Tapping the second marker shows the card for 武林广场地下停车场 at 878m. Clicking the card opens
        // the detail page with that park code and distance in the URL fragment.
        tapMarker(carParks, 1);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("武林广场地下停车场878m", text(card, R.id.tv_parking_name) + text(card, R.id.tv_distance));
        card.performClick();
        assertTrue(shadowOf(carParks).getNextStartedActivity().getStringExtra("WEBVIEW_URL_INTENT")
                .endsWith("#/parkingLotDetail?parkCode=P0001&distance=878"));
        // A map tap away from the markers hides the card again.
        map(carParks).getOnMapClickListener().onMapClick(new LatLng(30.27, 120.16));
        assertEquals(View.GONE, card.getVisibility());
        ((ListView) carParks.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
        // Clicking the list's third row opens the detail page of P0002.
        assertTrue(shadowOf(carParks).getNextStartedActivity().getStringExtra("WEBVIEW_URL_INTENT").contains("?parkCode=P0002&"));

        // The charge filter sets its label colour to 0xff09b89a and narrows the list to the two
        // charging lots.
        click(carParks, R.id.rl_charge);
        assertEquals(0xff09b89a, ((TextView) carParks.findViewById(R.id.tv_charge_name)).getCurrentTextColor());
        assertEquals(Arrays.asList("西湖文化广场停车场", "武林广场地下停车场"), names(carParks));

        // Opening type 4 from the same page builds a new activity that shows the roadside list.
        ParkingShowActivity roadside = openFrom(page, 4);
        assertEquals("路边", text(roadside.getWindow().getDecorView(), R.id.tv_parking_type));
        assertEquals(Arrays.asList("曙光路路边停车", "北山路路边停车"), names(roadside));

        // a call without its data opens nothing
        JsHelperTest.call(page, "map", new JSONObject().put("type", 3));
        // started() is null because the call without data started no activity.
        assertNull(started());
    }

    @Test
    public void homeTabsNearbyCountLeavesTheRecommendedLotsUnlessChargingLotsAreAsked() throws Exception {
        // The main screen is built here because its other-parking cell is clicked later in this
        // test.
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ParkingShowActivity carParks = openFrom(JsHelperTest.open("smartpark/park/park_info.html"), 3);
        // what the home tab's nearby count posts (HomepageFragment sets no click listener on it)
        EventBus.getDefault().post(new ShowSurrounFragmentEvent(true));
        // After the event, relocating lists only the recommended lot, and the charge filter then
        // shows the two charging lots.
        click(carParks, R.id.rl_relocation);
        assertEquals(Arrays.asList("武林广场地下停车场"), names(carParks));
        click(carParks, R.id.rl_charge);
        assertEquals(Arrays.asList("西湖文化广场停车场", "武林广场地下停车场"), names(carParks));

        // The main screen's other-parking cell ends the recommended-only state, so the next charge
        // click shows all three lots.
        main.findViewById(R.id.rl_near_other_parking).performClick();
        click(carParks, R.id.rl_charge);
        assertEquals(CAR_PARKS, names(carParks));
    }

    /** The user drags the list sheet by dy pixels (down is positive). */
    static void drag(View sheet, float dy) {
        // Starts 10 px inside the top edge for a downward drag and 10 px inside the bottom edge
        // for an upward one. Example: a 600 px sheet dragged by -600 starts at y 590 and ends at y
        // -10.
        float y = dy > 0 ? 10 : sheet.getHeight() - 10;
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        // A first move of 50 px in dy's direction comes before the move to the full distance;
        // Math.signum gives +1 or -1 here, and 0 for a zero dy.
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, y + Math.signum(dy) * 50, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
        // A second of looper time lets any motion of the sheet that follows the release finish
        // before its scroll is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theListSheetDragsToExitAndOpenBeforeTheFirstFix() throws Exception {
        ParkingShowActivity carParks = startFrom(JsHelperTest.open("smartpark/park/park_info.html"), 3).get();
        View sheet = carParks.findViewById(R.id.scroll_down_layout);
        // The scroll before any drag is taken as the open position. A full-height drag down must
        // lower it, and a full drag up must restore it exactly.
        int open = sheet.getScrollY();
        drag(sheet, sheet.getHeight());
        assertTrue(sheet.getScrollY() < open);
        drag(sheet, -sheet.getHeight());
        assertEquals(open, sheet.getScrollY());
    }

    @Test
    public void aPanBeforeAnyFixShowsTheLotsAroundTheMap() throws Exception {
        ParkingShowActivity carParks = startFrom(JsHelperTest.open("smartpark/park/park_info.html"), 3).get();
        // Panning to the default coordinates with no fix still loads the three lots, so the list
        // follows the map centre and not only the device's position.
        MapSurroundFragmentTest.pan(map(carParks), Launch.LATITUDE, Launch.LONGITUDE);
        assertEquals(CAR_PARKS, names(carParks));
    }

    @Test
    public void leavingTheMapReleasesTheCompass() throws Exception {
        // The activity goes through pause, stop and destroy, after which no sensor listener may
        // remain registered.
        startFrom(JsHelperTest.open("smartpark/park/park_info.html"), 3).pause().stop().destroy();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void backFromAParksPageTheFixesComeAgain() throws Exception {
        ActivityController<ParkingShowActivity> screen = startFrom(JsHelperTest.open("smartpark/park/park_info.html"), 3);
        Launch.fix();
        Launch.settle();
        ParkingShowActivity carParks = screen.get();
        // Tapping the first marker and clicking its card leaves for the park page; the lifecycle
        // calls that follow bring the map back.
        tapMarker(carParks, 0);
        carParks.findViewById(R.id.rlayout_parking_item).performClick();
        screen.pause().stop().restart().start().resume();
        // A second fix from another point. Relocating puts 湖滨银泰停车场 first, which shows that fixes
        // still arrive after coming back.
        Launch.fix(30.2526, 120.1555); // the user has gone on to 湖滨
        Launch.settle();
        click(carParks, R.id.rl_relocation);
        assertEquals(Arrays.asList("湖滨银泰停车场", "西湖文化广场停车场", "武林广场地下停车场"), names(carParks));
    }

    @Test
    public void placeSearchRelocateNavigationAndListOnTheParkingMap() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ParkingShowActivity carParks = openFrom(JsHelperTest.open("smartpark/park/park_info.html"), 3);
        click(carParks, R.id.tv_parking_search);
        // The search is started for a result, so its request is kept and the search's result is
        // handed back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(carParks).getNextStartedActivityForResult();
        SearchParkingActivity search = Robolectric.buildActivity(SearchParkingActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_parking)).setText("湖滨");
        // Idling lets the typed text produce the result list before its first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) search.findViewById(R.id.lv_search_result)).performItemClick(null, 0, 0);
        shadowOf(carParks).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Launch.settle();
        // the main screen keeps its tab bar; the map is at 湖滨银泰in77 with the car parks around it
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlayout_bottom).getVisibility());
        // The map centre must be at the searched place's latitude 30.2586, within 1e-9.
        assertEquals(30.2586, map(carParks).getMapStatus().target.latitude, 1e-9);
        assertEquals(Arrays.asList("湖滨银泰停车场", "武林广场地下停车场", "西湖文化广场停车场"), names(carParks));

        click(carParks, R.id.rl_relocation);
        // Relocating returns to the device fix and to the default order of lots.
        assertEquals(CAR_PARKS, names(carParks));

        Application app = RuntimeEnvironment.getApplication();
        tapMarker(carParks, 0);
        carParks.findViewById(R.id.rlayout_parking_item).findViewById(R.id.imgview_parking_navigation).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_open_gaode_navigation).performClick();
        // With no Gaode package installed, that choice only shows a toast. After a package named
        // com.baidu.BaiduMap is installed, the Baidu choice starts an Intent whose destination
        // ends with the first lot's coordinates.
        assertEquals("您未安装高德地图哦～", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        popup.getContentView().findViewById(R.id.tv_open_baidu_navigation).performClick();
        assertTrue(started().getData().getQueryParameter("destination").endsWith("|latlng:30.271,120.151"));

        // to 西溪 wetland in pans of about 190 m: no car park in range
        for (double longitude = 120.1527; longitude > 120.0665; longitude -= 0.002) {
            // Each pan moves 0.002 degrees west, which is about 44 pans from 120.1527 until the
            // longitude passes 120.0665; at the end the list must be empty.
            MapSurroundFragmentTest.pan(map(carParks), 30.2721, longitude);
        }
        assertEquals(new ArrayList<String>(), names(carParks));

        carParks.findViewById(R.id.btn_list).performClick();
        // The list button finishes the map screen.
        assertTrue(carParks.isFinishing());
    }
}
