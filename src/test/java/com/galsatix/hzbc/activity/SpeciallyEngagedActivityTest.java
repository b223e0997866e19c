/*
 * Opens the merchant map the way a web page does. JsHelperTest.call sends a type-20 message with
 * the merchant's JSON to a page's bridge, and the activity the application then starts is built
 * from the recorded intent. The first test grants three permissions up front. It then checks the
 * marker, map centre and zoom, the address, the pay row, the dial intent, navigation with and
 * without the Baidu map package installed, and the back control. The second test grants nothing
 * and feeds permission results by hand.
 */
package com.galsatix.hzbc.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.helper.JsHelperTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SpeciallyEngagedActivity, the merchant's map a page's script opens (type 20): marker, details, dial, navigation. */
@RunWith(RobolectricTestRunner.class)
public class SpeciallyEngagedActivityTest {

    static SpeciallyEngagedActivity openFrom(WebView page, String name, String pay) throws Exception {
        // These coordinates and this address come back in the navigation destination checked
        // later.
        JSONObject merchant = new JSONObject().put("latitude", 30.2586).put("longitude", 120.168).put("address", "延安路258号")
                .put("name", name).put("phone", "0571-88888888").put("isAppScanPay", pay);
        // A type-20 message on the page's "shop" call is what makes the application start this
        // screen.
        JsHelperTest.call(page, "shop", new JSONObject().put("type", 20).put("data", merchant));
        return Robolectric.buildActivity(SpeciallyEngagedActivity.class, started()).setup().get();
    }

    static Intent started() {
        // Each call takes the next intent from the application's queue, so repeated calls see
        // successive starts, and null once none is left.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void merchantMapShowsThePlaceAndDialsOrNavigatesThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before opening, so the map is set up without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView page = JsHelperTest.open("smartpark/merchant/list.html");
        SpeciallyEngagedActivity shop = openFrom(page, "湖滨银泰in77", "0");
        BaiduMap map = ((MapView) shop.findViewById(R.id.bmapView)).getMap();
        // The map's first overlay is the merchant's marker.
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(30.2586, marker.getPosition().latitude, 1e-9);
        assertEquals(120.168, map.getMapStatus().target.longitude, 1e-9);
        // The zoom must be exactly 17, since the delta is 0.
        assertEquals(17, map.getMapStatus().zoom, 0);
        assertEquals(R.drawable.ic_engaged_tip, marker.getIcon().getResourceId());
        assertEquals("延安路258号", ((TextView) shop.findViewById(R.id.tv_engaged_adress)).getText().toString());
        // With "isAppScanPay" set to "0", the app-pay row is hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.rlayout_jhy_app_pay).getVisibility());

        shop.findViewById(R.id.tv_engaged_phone).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88888888", dial.getDataString());

        shop.findViewById(R.id.rl_engaged_navigation).performClick();
        // Without the map app installed, navigation only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.toast_uninstall_baidu_map_app), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once a package with this name is installed, navigation starts an intent.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        shop.findViewById(R.id.rl_engaged_navigation).performClick();
        // The destination is built as "name:" + address + "|latlng:" + lat,lng, for example
        // "name:延安路258号|latlng:30.2586,120.168".
        assertEquals("name:延安路258号|latlng:30.2586,120.168", started().getData().getQueryParameter("destination"));

        shop.findViewById(R.id.iv_back).performClick();
        assertEquals(true, shop.isFinishing());
    }

    @Test
    public void withoutEveryPermissionTheMapIsNotCentredAndSaysSo() throws Exception {
        SpeciallyEngagedActivity shop = openFrom(JsHelperTest.open("smartpark/merchant/list.html"), "武林银泰", "1");
        String[] asked = shadowOf(shop).getLastRequestedPermission().requestedPermissions;
        // Opening asks for three permissions when none are granted.
        assertEquals(3, asked.length);
        shop.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("必须统一所有权限才能使用本程序", ShadowToast.getTextOfLatestToast());
        // An empty result array gives the unknown-error toast instead, and no marker is placed.
        shop.onRequestPermissionsResult(1, asked, new int[0]);
        assertEquals("发生未知错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((MapView) shop.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        shop.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ((MapView) shop.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }
}
