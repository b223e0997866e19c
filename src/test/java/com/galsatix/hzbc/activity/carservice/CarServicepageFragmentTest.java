/*
 * Starts the backend stub once for the class, before any app start. The test hosts
 * CarServicepageFragment in the old main screen through MallpageFragmentTest.host and taps grid
 * items. Each tap reads the WEBVIEW_URL_INTENT extra of the activity the application started.
 * Before login, items 0 and 4 both lead to the login page; after login the test checks the token
 * suffix and each service's address. The second test uses Launch.answersAfter to check that no
 * answer arrives after the user has left the grid.
 */
package com.galsatix.hzbc.activity.carservice;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivityTest;
import com.galsatix.hzbc.activity.mall.MallpageFragmentTest;
import com.galsatix.hzbc.backend.BackendServer;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.Launch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car-service grid, hosted in the old main screen: the switched-on services, each opening its page or the login page. */
@RunWith(RobolectricTestRunner.class)
public class CarServicepageFragmentTest {

    /** Up before the app starts, so that the app's start gets the feature switches. */
    @BeforeClass
    public static void backend() throws Exception {
        // Run as BeforeClass so the switches fetched when the app starts come from this server.
        BackendServer.start();
    }

    /** The page the grid's item opened (from the application, as the grid's adapter starts it). */
    private static String tap(HomepageFragmentActivity old, GridView grid, int item) {
        // getChildAt counts visible children, so an index matches an adapter position only while
        // the grid is unscrolled and the item is on screen.
        grid.getChildAt(item).findViewById(R.id.rl_service_item).performClick();
        // The grid starts pages from the application, so the intent is read from the application's
        // shadow, not the activity's.
        Intent page = shadowOf(old.getApplication()).getNextStartedActivity();
        return page.getStringExtra("WEBVIEW_URL_INTENT");
    }

    @Test
    public void servicesOpenTheirPagesWithTheTokenOnceLoggedIn() throws Exception {
        HomepageFragmentActivity old = HomepageFragmentActivityTest.open();
        CarServicepageFragment car = MallpageFragmentTest.host(old, new CarServicepageFragment());
        GridView grid = car.getView().findViewById(R.id.grid_main_item);
        String[] names = {"去洗车", "轮胎", "做保养", "查违章", "挪车"};
        // Five services are switched on in the stub data, in this order.
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_service_item_name)).getText().toString());
        }
        assertEquals(Constants.MY_HOMEPAGE_LOGIN, tap(old, grid, 0));
        assertEquals(Constants.MY_HOMEPAGE_LOGIN, tap(old, grid, 4));

        HomepageFragmentActivityTest.login(old, "token-zhang");
        // Checked before setUserVisibleHint, so the tap itself must pick up the new login's token.
        assertTrue("the token of the login since the grid was drawn", tap(old, grid, 0).endsWith("?token=token-zhang"));
        car.setUserVisibleHint(true);
        Launch.settle();
        // Once the fragment is made visible again, the full addresses carry "?token=" followed by
        // the login's token.
        assertEquals("http://www.cityparking.example/h5/carservice/wash.html?token=token-zhang", tap(old, grid, 0));
        assertEquals("http://www.cityparking.example/h5/carservice/maintain.html?token=token-zhang", tap(old, grid, 2));
        // Peccancy and moving-car open their fixed addresses, with no token added.
        assertEquals(Constants.CAR_SERVICE_PECCANCY, tap(old, grid, 3));
        assertEquals(Constants.CAR_SERVICE_MOVING_CAR, tap(old, grid, 4));
    }

    @Test
    public void answersAfterTheUserLeftTheGridAreDropped() throws Exception {
        HomepageFragmentActivity old = HomepageFragmentActivityTest.open();
        // The answers seen after leaving are printed as a list, and "[]" means none.
        assertEquals("[]", Launch.answersAfter(() -> MallpageFragmentTest.visit(old, new CarServicepageFragment())).toString());
    }
}
