/*
 * Robolectric tests for MapSurroundFragment, the map tab of HomepageFragmentActivity, run against
 * a BackendServer that is started once for the class. openHome grants permissions, builds the
 * activity, optionally picks the map tab, supplies a location fix through Launch.fix and settles.
 * It then stores the tab view, its park card and its BaiduMap in fields that the tests read. The
 * tests act by calling the map's registered click listeners, panning with setMapStatus and
 * clicking cards, filters, rows and popup entries. Results are read back from the list adapter,
 * the map overlays, toasts and started intents.
 */
package com.galsatix.hzbc.activity.surround;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.SearchParkingActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragment;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivityTest;
import com.galsatix.hzbc.backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab of HomepageFragmentActivity: parks around the map's centre, cards, filters, search, navigation. */
@RunWith(RobolectricTestRunner.class)
public class MapSurroundFragmentTest {
    /**
     * The list order expected around the default fix; rows and markers share this order, so
     * overlay i is the park named at index i.
     */
    static final List<String> NEAR_FIX = Arrays.asList("西湖文化广场停车场", "武林广场地下停车场", "曙光路路边停车", "北山路路边停车", "湖滨银泰停车场");
    /**
     * The activity controller is kept so a test can drive the screen through pause, stop and
     * destroy.
     */
    private ActivityController<HomepageFragmentActivity> screen;
    private HomepageFragmentActivity home;
    private View tab;
    /**
     * The floating card that a marker tap fills in; it is looked up once per openHome and reused.
     */
    private View card;
    private BaiduMap map;

    @BeforeClass
    public static void backend() throws Exception {
        // up before each test's app starts, so the app's switch list loads
        BackendServer.start();
    }

    /** The old main screen; with its map tab picked, after the device's first fix. */
    private void openHome(boolean mapTab) throws Exception {
        // Fine location is granted here; the location-denied test grants only the other two
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launch.settle();
        screen = Robolectric.buildActivity(HomepageFragmentActivity.class).setup();
        home = screen.get();
        if (mapTab) {
            // With mapTab false, the lookups below still need MapSurroundFragment to be in the
            // fragment manager, because fragment() returns null otherwise.
            home.findViewById(R.id.rlayout_surround).performClick();
        }
        Launch.fix();
        Launch.settle();
        tab = fragment(MapSurroundFragment.class).getView();
        card = tab.findViewById(R.id.rlayout_parking_item);
        map = ((MapView) tab.findViewById(R.id.mapview_surround)).getMap();
    }

    /**
     * Returns the first fragment in the manager's list that is an instance of the type, or null.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** The parks' names as the list rows show them (the markers' order). */
    static List<String> names(View screen) {
        List<String> names = new ArrayList<>();
        ListView list = screen.findViewById(R.id.list_view);
        // Rows are built straight from the adapter with a null convertView, so rows that are off
        // screen are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_parking_name));
        }
        return names;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int icon(BaiduMap map, int marker) {
        // The overlay at that index is cast to Marker; any other overlay kind there would throw.
        return ((Marker) map.getOverlays().get(marker)).getIcon().getResourceId();
    }

    static void tapMarker(BaiduMap map, int marker) {
        // The registered listener is called directly, as a real tap on that marker would call it.
        map.getOnMarkerClickListener().onMarkerClick((Marker) map.getOverlays().get(marker));
    }

    /** The user drags the map to centre it on the point. */
    public static void pan(BaiduMap map, double latitude, double longitude) throws Exception {
        // Every pan uses zoom 17 and then settles, so whatever the move triggers is done before
        // the assertions.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(17).build()));
        Launch.settle();
    }

    static String detailUrl(Intent intent) {
        // Detail pages must open WebViewActivity; the url is read from its WEBVIEW_URL_INTENT
        // extra.
        assertEquals("com.galsatix.hzbc.activity.base.WebViewActivity", intent.getComponent().getClassName());
        return intent.getStringExtra("WEBVIEW_URL_INTENT");
    }

    @Test
    public void mapTabShowsTheParksAroundTheFixAndAMarkerItsCardAndACardOrRowItsDetailPage() throws Exception {
        openHome(true);
        assertEquals(NEAR_FIX, names(tab));
        // There is one marker for each listed park.
        assertEquals(5, map.getOverlays().size());
        assertEquals("停车场“5个”", text(tab, R.id.tv_query_type) + text(tab, R.id.tv_query_result));
        assertEquals(R.drawable.ic_charge_enough_select, icon(map, 0));

        tapMarker(map, 2);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.scroll_down_layout).getVisibility());
        assertEquals("曙光路路边停车", text(card, R.id.tv_parking_name));
        assertEquals(R.drawable.ic_parking_enough_select, icon(map, 2));
        assertEquals(R.drawable.ic_parking_enough_unselect, icon(map, 0));
        // Only the prefix of the detail url is checked; it holds the tapped park's code and a
        // distance parameter.
        card.performClick();
        assertTrue(detailUrl(shadowOf(home).getNextStartedActivity()).startsWith(
                "http://www.cityparking.example/h5/zhtc/index.html#/parkingLotDetail?parkCode=P0004&distance=1"));

        // A tap anywhere on the map clears the selection: the card hides, the list returns and
        // marker 2 goes back to its unselected icon.
        map.getOnMapClickListener().onMapClick(new LatLng(30.27, 120.16));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.scroll_down_layout).getVisibility());
        assertEquals(R.drawable.ic_parking_enough_unselect, icon(map, 2));
        ((ListView) tab.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        assertTrue(detailUrl(shadowOf(home).getNextStartedActivity()).contains("?parkCode=P0001&distance="));
    }

    @Test
    public void cardShowsTheDistanceInMetresOrKilometresTheLotsTagsAndGreysAFullLot() throws Exception {
        openHome(true);
        // These are the expected card distances for markers 0 to 4 in NEAR_FIX order; the park
        // name is the message when one fails.
        String[] distances = {"769m", "878m", "1.4km", "2.0km", "2.1km"};
        for (int i = 0; i < distances.length; i++) {
            tapMarker(map, i);
            assertEquals(NEAR_FIX.get(i), distances[i], text(card, R.id.tv_distance));
        }
        // the full lot (湖滨银泰, 0 of 300 left, for rent)
        assertEquals("0/共300车位", text(card, R.id.tv_left_parking_count) + text(card, R.id.tv_all_parking_count));
        // A left count of zero is drawn grey; a lot with space draws the count darker, as checked
        // after tapping marker 0.
        assertEquals(0xff999999, ((TextView) card.findViewById(R.id.tv_left_parking_count)).getCurrentTextColor());
        assertEquals(R.drawable.ic_parking_empty_select, icon(map, 4));
        assertTags(card, R.id.tv_indoor_tip, R.id.tv_rent_tip);
        tapMarker(map, 0);
        assertEquals("每小时6元全天封顶40元", text(card, R.id.tv_parking_desc));
        assertEquals(0xff333333, ((TextView) card.findViewById(R.id.tv_left_parking_count)).getCurrentTextColor());
        assertTags(card, R.id.tv_indoor_tip, R.id.tv_charge_tip, R.id.tv_withholding_tip, R.id.tv_monthcard_tip, R.id.tv_rent_tip);
        tapMarker(map, 2);
        assertTags(card, R.id.tv_road_tip, R.id.tv_withholding_tip, R.id.tv_recommend_tip);

        // 1045 m north of 武林广场地下停车场, which is then "1km" away
        pan(map, 30.2839, 120.1655);
        // After the pan the list is ordered by distance from the new centre and holds four parks,
        // with one of the five gone.
        assertEquals(Arrays.asList("武林广场地下停车场", "西湖文化广场停车场", "曙光路路边停车", "湖滨银泰停车场"), names(tab));
        tapMarker(map, 0);
        // At 1045 m the card shows 1km with no decimal, while the farther parks earlier showed one
        // decimal.
        assertEquals("1km", text(card, R.id.tv_distance));
    }

    /**
     * All seven tag views are checked: the ones passed in must be VISIBLE and every other one
     * GONE; each view's resource entry name labels a failure.
     */
    private static void assertTags(View card, Integer... shown) {
        List<Integer> visible = Arrays.asList(shown);
        for (int tag : new int[] {R.id.tv_indoor_tip, R.id.tv_road_tip, R.id.tv_charge_tip, R.id.tv_withholding_tip,
                R.id.tv_monthcard_tip, R.id.tv_rent_tip, R.id.tv_recommend_tip}) {
            assertEquals(card.getResources().getResourceEntryName(tag), visible.contains(tag) ? View.VISIBLE : View.GONE,
                    card.findViewById(tag).getVisibility());
        }
    }

    @Test
    public void typeAndChargingFiltersQueryAgain() throws Exception {
        openHome(true);
        // btn_all opens the type chooser and hides itself; afterwards its text names the chosen
        // type.
        TextView all = tab.findViewById(R.id.btn_all);
        all.performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_type_parking).getVisibility());
        assertEquals(View.INVISIBLE, all.getVisibility());
        tab.findViewById(R.id.iv_parking_type_side).performClick();
        Launch.settle();
        assertEquals(View.GONE, tab.findViewById(R.id.layout_type_parking).getVisibility());
        assertEquals("路边", all.getText().toString());
        assertEquals(Arrays.asList("曙光路路边停车", "北山路路边停车"), names(tab));
        // The markers follow the filtered list.
        assertEquals(2, map.getOverlays().size());
        // the tab shown again keeps the type its button shows
        home.findViewById(R.id.rlayout_home_page).performClick();
        home.findViewById(R.id.rlayout_surround).performClick();
        Launch.settle();
        assertEquals(Arrays.asList("曙光路路边停车", "北山路路边停车"), names(tab));

        all.performClick();
        tab.findViewById(R.id.iv_parking_type_indoor).performClick();
        Launch.settle();
        assertEquals("车场", all.getText().toString());
        assertEquals(Arrays.asList("西湖文化广场停车场", "武林广场地下停车场", "湖滨银泰停车场"), names(tab));

        // rl_charge adds a charging filter on top of the type filter; while it is on, its label
        // takes the highlight colour.
        tab.findViewById(R.id.rl_charge).performClick();
        Launch.settle();
        assertEquals(0xff09b89a, ((TextView) tab.findViewById(R.id.tv_charge_name)).getCurrentTextColor());
        assertEquals(Arrays.asList("西湖文化广场停车场", "武林广场地下停车场"), names(tab));

        // no roadside lot charges: the empty state
        all.performClick();
        // Roadside plus charging matches no park: the count reads 0, the empty view shows, and the
        // list and all markers are removed.
        tab.findViewById(R.id.iv_parking_type_side).performClick();
        Launch.settle();
        assertEquals("“0个”", text(tab, R.id.tv_query_result));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.scroll_down_layout).getVisibility());
        assertEquals(0, map.getOverlays().size());

        all.performClick();
        tab.findViewById(R.id.iv_parking_type_all).performClick();
        // All types is picked and charging is tapped again, which turns it off and brings back the
        // full list.
        tab.findViewById(R.id.rl_charge).performClick();
        Launch.settle();
        assertEquals(NEAR_FIX, names(tab));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void panningRelocatingAndAPlaceSearchMoveTheQuery() throws Exception {
        openHome(true);
        // less than 300 m: no new query; to 西溪 wetland in pans of about 190 m: no park in range
        pan(map, 30.2745, 120.1547);
        // The first pan stays under 300 m, so marker 0's distance is still measured as before the
        // pan.
        tapMarker(map, 0);
        assertEquals("769m", text(card, R.id.tv_distance));
        // The loop steps west by 0.002 degrees of longitude and stops before the target, so a
        // final pan lands exactly on it.
        for (double longitude = 120.1527; longitude > 120.0665; longitude -= 0.002) {
            pan(map, 30.2721, longitude);
        }
        pan(map, 30.2721, 120.0665);
        assertEquals("“0个”", text(tab, R.id.tv_query_result));
        assertEquals(0, map.getOverlays().size());
        // A map tap with no parks still leaves the list hidden.
        map.getOnMapClickListener().onMapClick(new LatLng(30.2721, 120.0665));
        assertEquals(View.GONE, tab.findViewById(R.id.scroll_down_layout).getVisibility());

        // Relocating goes back to the fix and queries there again.
        tab.findViewById(R.id.rl_relocation).performClick();
        Launch.settle();
        assertEquals(NEAR_FIX, names(tab));

        tab.findViewById(R.id.rl_surround_search).performClick();
        // The search is started for a result; the test builds SearchParkingActivity from that
        // intent itself and feeds its result back to home by hand.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        SearchParkingActivity search = Robolectric.buildActivity(SearchParkingActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_parking)).setText("武林");
        // Idling lets the typed text produce the rows of the result list.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) search.findViewById(R.id.lv_search_result)).performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // receiveResult hands the search's result code and intent to home, as onActivityResult
        // would receive them.
        shadowOf(home).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Launch.settle();
        // The map centres on the chosen place, and the list is ordered from that point.
        assertEquals(30.2751, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(120.1695, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(Arrays.asList("武林广场地下停车场", "西湖文化广场停车场", "湖滨银泰停车场", "曙光路路边停车", "北山路路边停车"), names(tab));
    }

    @Test
    public void withLocationDeniedAPanShowsTheParksAroundTheMap() throws Exception {
        // Fine location is not granted and openHome is not used, so the fields map and card stay
        // unset; the map to pan is read from the view instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomepageFragmentActivity.class).setup().get();
        home.findViewById(R.id.rlayout_surround).performClick();
        tab = fragment(MapSurroundFragment.class).getView();
        pan(((MapView) tab.findViewById(R.id.mapview_surround)).getMap(), 30.2751, 120.1695); // to 武林广场
        assertEquals(Arrays.asList("武林广场地下停车场", "西湖文化广场停车场", "湖滨银泰停车场", "曙光路路边停车", "北山路路边停车"), names(tab));
    }

    @Test
    public void leavingTheMainScreenReleasesTheCompass() throws Exception {
        openHome(true);
        // Tearing the activity down through the controller must leave no sensor listener
        // registered.
        screen.pause().stop().destroy();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    /** The user leaves the main screen while the tab's query is on its way; its reply comes after. */
    @Test
    public void aReplyAfterTheMainScreenIsGoneIsDropped() throws Exception {
        openHome(true);
        assertEquals("[]", Launch.answersAfter(() -> {
            // The pan is only idled on the looper, not settled, before the screen is destroyed, so
            // whatever it started is still pending.
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(30.2586, 120.168)).zoom(17).build()));
            shadowOf(Looper.getMainLooper()).idle();
            return screen.pause().stop().destroy();
        }).toString());
    }

    @Test
    public void backFromAParksPageTheFixesComeAgain() throws Exception {
        openHome(true);
        tapMarker(map, 0);
        card.performClick();
        // backAgain returns from the detail page; the new fix must reach the tab, and relocating
        // must reorder the list around it.
        HomepageFragmentActivityTest.backAgain(home);
        Launch.fix(30.2526, 120.1555); // the user has gone on to 湖滨
        Launch.settle();
        tab.findViewById(R.id.rl_relocation).performClick();
        Launch.settle();
        assertEquals(Arrays.asList("湖滨银泰停车场", "北山路路边停车", "西湖文化广场停车场", "武林广场地下停车场", "曙光路路边停车"), names(tab));
    }

    @Test
    public void navigationPopupOpensTheInstalledMapAppOrSaysItIsMissing() throws Exception {
        openHome(true);
        Application app = RuntimeEnvironment.getApplication();
        tapMarker(map, 0);
        card.findViewById(R.id.imgview_parking_navigation).performClick();
        // The popup is found as the application shadow's latest popup window.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View choices = popup.getContentView();
        choices.findViewById(R.id.tv_open_baidu_navigation).performClick();
        assertEquals("您未安装百度地图哦～", ShadowToast.getTextOfLatestToast());
        choices.findViewById(R.id.tv_open_gaode_navigation).performClick();
        assertEquals("您未安装高德地图哦～", ShadowToast.getTextOfLatestToast());
        // With neither package installed, both choices only show a toast and start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Installing both packages makes each choice start an intent aimed at that package.
        for (String name : new String[] {"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        choices.findViewById(R.id.tv_open_baidu_navigation).performClick();
        Intent baidu = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The destination query parameter must end with the lot's point as given, with no
        // conversion.
        assertTrue(baidu.getDataString(), baidu.getData().getQueryParameter("destination").endsWith("|latlng:30.271,120.151"));
        choices.findViewById(R.id.tv_open_gaode_navigation).performClick();
        Intent gaode = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // Amap takes GCJ-02: the lot's BD-09 point moved back by about 0.006
        assertEquals(30.2652, Double.parseDouble(gaode.getData().getQueryParameter("dlat")), 0.0005);
        assertEquals(120.1445, Double.parseDouble(gaode.getData().getQueryParameter("dlon")), 0.0005);
        choices.findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void homeTabsNearbyCountOpensTheMapTabWithTheRecommendedLotsOnly() throws Exception {
        // The screen starts on its home tab; the map fragment must already exist for openHome to
        // find it.
        openHome(false);
        View homeTab = fragment(HomepageFragment.class).getView();
        homeTab.findViewById(R.id.tv_near_parking_num).performClick();
        // The fix is given after the tab switch, and settling lets the tab use it.
        Launch.fix();
        Launch.settle();
        assertTrue(tab.isShown());
        assertEquals(Arrays.asList("武林广场地下停车场", "曙光路路边停车"), names(tab));

        home.findViewById(R.id.rlayout_home_page).performClick();
        // The other-parking entry on the home tab shows the full nearby list instead of the
        // recommended lots only.
        homeTab.findViewById(R.id.rl_near_other_parking).performClick();
        Launch.settle();
        assertTrue(tab.isShown());
        assertEquals(NEAR_FIX, names(tab));
    }
}
