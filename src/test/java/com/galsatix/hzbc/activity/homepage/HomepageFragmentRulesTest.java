/*
 * Robolectric tests covering the edge cases of the new main screen's home tab: a location grant
 * that comes late, parks out of range, zero or one advert, a single owed order, the charge timer's
 * format and lifecycle, closing while requests are still out, and the chain of update and hint
 * dialogs. Backend data is chosen through the "backend.data" system property, using the static
 * helpers imported from HomepageFragmentTest. @After clears that property, so the next test falls
 * back to the default data. @Before resets the static car-hint flag, because the process, and with
 * it that flag, outlives a single test.
 */
package com.galsatix.hzbc.activity.homepage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.backend.BackendServer;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.assertPage;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.dialogWith;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.opened;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.shownWith;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.text;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.useCharges;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.useData;
import static com.galsatix.hzbc.activity.homepage.HomepageFragmentTest.waitReal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the home tab's jobs rest on, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentRulesTest {

    /**
     * Holds the data files useCharges writes. JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void firstStart() {
        // The add-car hint test needs this false at its start, otherwise the hint counts as
        // already shown.
        GlobalApplication.hadShowCarDialog = false;
    }

    @After
    public void defaultData() {
        // Without this, a file chosen by useData or useCharges would still be used by the next
        // test.
        System.clearProperty("backend.data");
    }

    /** The user goes to the parking tab and back, and the home tab asks again. */
    private static void showHomeTabAgain(HomepageFragmentNewActivity main) throws Exception {
        // Leaving for the parking tab and coming back makes the home tab visible again, which is
        // what makes it repeat its queries.
        main.findViewById(R.id.rlayout_parking).performClick();
        main.findViewById(R.id.rlayout_home_page).performClick();
        Launch.settle();
    }

    @Test
    public void theParksQueryWaitsForTheLocationGrantAndFindsNoneBeyond3Km() throws Exception {
        useData("sparse.json");
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is left out on purpose, so the screen has to request it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launch.fix();
        HomepageFragmentNewActivity main = Robolectric.buildActivity(HomepageFragmentNewActivity.class).setup().get();
        Launch.settle();
        View noData = main.findViewById(R.id.rl_map_item_no_data);
        // Before the grant the no-data panel stays hidden: an empty result is not shown while no
        // query has run.
        assertEquals("not asked yet", View.GONE, noData.getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // The grant is recorded in the shadow application before the result is delivered, so any
        // permission check the screen makes in onRequestPermissionsResult sees it as allowed.
        // Robolectric does not answer requests by itself, so the result is delivered by hand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Launch.fix();
        Launch.settle();
        // With the sparse data no park lies within range, so once the query runs the no-data panel
        // shows and the list has no rows.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(0, ((ListView) main.findViewById(R.id.list_near_parking_view)).getChildCount());
    }

    @Test
    public void movedFarFromEveryParkTheCountFallsToZero() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        // The default data puts five parks nearby, which is the starting count the move must bring
        // to zero.
        assertEquals("查看附近5个车场", text(main, R.id.tv_near_parking_num));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the next fix, a scan later
        Launch.fix(30.2721, 120.0665); // 西溪 wetland: no park within 3 km
        Launch.settle();
        // The new fix only takes effect when the tab asks again.
        showHomeTabAgain(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_map_item_no_data).getVisibility());
        assertEquals("查看附近0个车场", text(main, R.id.tv_near_parking_num));
    }

    @Test
    public void oneAdvertShowsAsTheSingleImageAndNoneAsAPlaceholderThatOpensNothing() throws Exception {
        // The sparse data holds one advert. The carousel is hidden, the single image is shown, and
        // tapping it opens that advert's shop page.
        useData("sparse.json");
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ImageView single = main.findViewById(R.id.imgview_single_ad_view);
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, single.getVisibility());
        single.performClick();
        assertPage(opened(main), Constants.PARK_SHOP_INFO, "{\"shopId\":\"S01\"}", true);

        // The orders data holds no advert. The single image then shows the default banner
        // drawable, and tapping it starts nothing.
        useData("orders.json");
        main = Launch.toMainScreen();
        single = main.findViewById(R.id.imgview_single_ad_view);
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(R.drawable.ic_default_banner, shadowOf(single.getDrawable()).getCreatedFromResId());
        single.performClick();
        // opened() drained the earlier starts on the previous screen, and this is a new screen, so
        // null here can only mean the placeholder click started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void oneOwedOrderIsPaidThroughItsPaymentSerialAndRefreshesDoNotAddItUp() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-zhang");
        ViewPager orders = main.findViewById(R.id.vp_parking_status_detail);
        assertEquals(1, orders.getAdapter().getCount());
        // With one order the dot row is hidden; the parked-orders test shows it with two.
        assertEquals(View.GONE, main.findViewById(R.id.ll_parking_dot).getVisibility());
        View page = orders.getChildAt(0);
        assertEquals("武林广场地下停车场 浙A12345", text(page, R.id.tv_in_parking_name) + " " + text(page, R.id.tv_in_parking_car_no));
        // After a refresh the owed text must still say 1: a refresh replaces the count instead of
        // adding to it.
        page.findViewById(R.id.tv_in_parking_refresh).performClick();
        Launch.settle();
        assertEquals("您有1笔欠费订单，记得去支付哦～", text(main, R.id.tv_owe_order_value));

        // With exactly one owed order the cell opens the pay-way page for that order. With two,
        // the other test shows it opening the record list instead.
        main.findViewById(R.id.rl_owe_order_cell).performClick();
        Launch.settle();
        Intent pay = opened(main);
        JSONObject param = new JSONObject(pay.getStringExtra("WEBVIEW_PARAM_INTENT"));
        assertPage(pay, Constants.PARK_SMARTPAY_PAY_WAY, param.toString(), true);
        assertEquals("ORD0907", param.getString("orderId"));
        // The serial must be "PS", then 14 digits, then the order id, for example "PS" + 14 digits
        // + "ORD0907".
        assertTrue(param.getString("parkpayssn"), param.getString("parkpayssn").matches("PS\\d{14}ORD0907"));
    }

    @Test
    public void theChargeTimerTurnsToDaysPastADayAndCountsPastAMonth() throws Exception {
        // 30×86400 + 3600 + 60 + 5 = 2,595,665 s, that is 30 days, 1 h, 1 min and 5 s. Past a day
        // the label switches to days, hours and minutes, drops the seconds, and has no month unit.
        useCharges(folder, 30 * 86400 + 3600 + 60 + 5);
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-wang");
        // The timer runs on real time, so a short real wait is needed before the first label is
        // read.
        waitReal(100);
        assertEquals("充电时长:30天1小时1分", text(main, R.id.tv_charge_time));
    }

    @Test
    public void anEndedChargeHidesThePanelAndStopsItsTimer() throws Exception {
        // 3720 s is 1 h 2 min, a charge that is still running, so the panel shows.
        useCharges(folder, 3720);
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-wang");
        waitReal(100);
        View panel = main.findViewById(R.id.rl_charge_status);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // With no values the written charge list is empty.
        useCharges(folder); // the charge has ended
        showHomeTabAgain(main);
        assertEquals(View.GONE, panel.getVisibility());
        String stopped = text(main, R.id.tv_charge_time);
        // 1100 ms is longer than one tick. An unchanged label therefore shows the timer stopped
        // along with the panel.
        waitReal(1100);
        assertEquals(stopped, text(main, R.id.tv_charge_time));
    }

    @Test
    public void aRefreshedChargeReplacesTheTimerSoOnlyTheNewTimeShows() throws Exception {
        useCharges(folder, 3720);
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-wang");
        waitReal(100);
        // 7320 s is 2 h 2 min. If the old timer kept running, labels starting 01:02 would be mixed
        // in among the new ones.
        useCharges(folder, 7320); // the charge restarted earlier on the server's clock
        showHomeTabAgain(main);
        // The watcher is added after the refresh, so it records only the labels written from then
        // on.
        final List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.tv_charge_time)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        waitReal(2100);
        // More than one label means the new timer is ticking, and the prefix check on each label
        // shows that no other timer is writing.
        assertTrue(shown.toString(), shown.size() > 1);
        for (String label : shown) {
            assertTrue(shown.toString(), label.startsWith("充电时长:02:02:"));
        }
    }

    @Test
    public void closedWhileAnswersAreOnTheirWayTheScreenStopsItsFixesAndChargeTimerAndDropsThem() throws Exception {
        useCharges(folder, 3720);
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-wang");
        waitReal(100);
        // This is the same private Instrumentation that backAgain in HomepageFragmentActivityTest
        // reads.
        Instrumentation screen = ReflectionHelpers.getField(main, "mInstrumentation");
        List<Throwable> thrown = Launch.answersAfter(() -> {
            // back on the screen, whose tabs ask again, and closed at once
            screen.callActivityOnPause(main);
            screen.callActivityOnStop(main);
            screen.callActivityOnRestart(main);
            screen.callActivityOnStart(main);
            screen.callActivityOnResume(main);
            screen.callActivityOnPause(main);
            screen.callActivityOnStop(main);
            screen.callActivityOnDestroy(main);
            Thread.sleep(1100); // a tick of the charge timer
            return null;
        });
        // The list must be empty: nothing thrown while the answers arrive after the destroy.
        assertEquals("[]", thrown.toString());
        LocationManager fixes = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // No location listener may still be registered once the screen is destroyed.
        assertEquals(0, shadowOf(fixes).getLocationUpdateListeners().size());
    }

    @Test
    public void aMandatoryUpdateCannotBeClosed() throws Exception {
        // The sparse data offers version 2.0.0 as mandatory.
        useData("sparse.json");
        Launch.toMainScreen();
        AlertDialog update = dialogWith(R.id.tv_version_num);
        assertEquals("发现新版本2.0.0", text(update.getWindow().getDecorView(), R.id.tv_version_num));
        // A mandatory update hides its close row, and pressing back does not dismiss the dialog.
        assertEquals(View.GONE, update.findViewById(R.id.rl_version_close).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    @Test
    public void withoutUpdateOrNoticeTheChainChecksTheCarsAndHintsOncePerProcess() throws Exception {
        // The orders data holds no update, so nothing precedes the car check.
        useData("orders.json");
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        assertNull(shownWith(R.id.tv_version_num));
        Launch.login(main, "token-wang");
        main = Launch.toMainScreen();
        // token-wang has a car in this data, so no hint is shown.
        assertNull("a user with a car gets no hint", shownWith(R.id.btn_positive));

        Launch.login(main, "token-zhao");
        main = Launch.toMainScreen();
        // token-zhao gets the hint. It is dismissed with the negative button, and a later start in
        // the same process does not show it again, because the flag is only reset in @Before.
        AlertDialog hint = dialogWith(R.id.btn_negative);
        hint.findViewById(R.id.btn_negative).performClick();
        assertTrue(!hint.isShowing());
        Launch.toMainScreen();
        assertNull(shownWith(R.id.btn_positive));
    }
}
