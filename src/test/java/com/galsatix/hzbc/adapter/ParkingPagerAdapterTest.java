/*
 * Tests ParkingPagerAdapter's park cards. Two lots are turned into cards inside a plain
 * FrameLayout, and the test checks each card's type icon and withholding icon. Clicking a card or
 * its arrow must start SDK_WebView on the lot's local detail page, with the park id and range as
 * distance. Tapping navigation with no map app installed shows a toast.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.SDK_WebView;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.ParkingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ParkingPagerAdapter's park cards: type and withholding icons, the detail link into the DCloud web view. */
@RunWith(RobolectricTestRunner.class)
public class ParkingPagerAdapterTest {

    /**
     * ParkingDetail is an inner class, so it needs a ParkingInfo instance. The name is set to the
     * id and every lot gets the same GPS pair.
     */
    static ParkingInfo.ParkingDetail lot(String id, String type, String hold, String range) {
        ParkingInfo.ParkingDetail lot = new ParkingInfo().new ParkingDetail();
        lot.setParkelecid(id);
        lot.setType(type);
        lot.setIfsupporthold(hold);
        lot.setRange(range);
        lot.setName(id);
        lot.setGps("120.1655,30.2745");
        return lot;
    }

    @Test
    public void cardOrArrowOpensTheParksPageInTheDcloudWebView() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Lot P0001 has type "02" and withholding "1", and lot P0003 has type "01" and withholding
        // "0".
        ParkingPagerAdapter pager = new ParkingPagerAdapter(Arrays.asList(lot("P0001", "02", "1", "874"), lot("P0003", "01", "0", "1050")), app, host);
        FrameLayout container = new FrameLayout(host);
        View carPark = (View) pager.instantiateItem(container, 0);
        View roadside = (View) pager.instantiateItem(container, 1);
        // Type "02" shows the in-door icon and "01" shows the out-side icon, while withholding "1"
        // shows the withhold icon and "0" hides it.
        assertEquals(R.drawable.icon_in_door, shadowOf(((ImageView) carPark.findViewById(R.id.iv_vp_item_parking_type)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_out_side, shadowOf(((ImageView) roadside.findViewById(R.id.iv_vp_item_parking_type)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, carPark.findViewById(R.id.iv_vp_item_parking_withhold).getVisibility());
        assertEquals(View.GONE, roadside.findViewById(R.id.iv_vp_item_parking_withhold).getVisibility());

        // The detail URL is this prefix plus the id and the range, so P0001 with range 874 gives
        // "...?parkId=P0001&distance=874".
        String page = "file:///android_asset/apps/jstapp/www/smartpark/park/park_info.html?parkId=";
        carPark.performClick();
        assertEquals(page + "P0001&distance=874", shadowOf(host).getNextStartedActivity().getStringExtra("WEBVIEW_URL_INTENT"));
        // The arrow opens the same detail page as clicking the whole card.
        roadside.findViewById(R.id.iv_parking_arrow).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SDK_WebView.class.getName(), detail.getComponent().getClassName());
        SDK_WebView screen = Robolectric.buildActivity(SDK_WebView.class, detail).setup().get();
        // The screen's first content child holds the web view as its own first child, and that web
        // view loads the URL from the intent.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page + "P0003&distance=1050", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());

        roadside.findViewById(R.id.iv_vp_item_navigation).performClick();
        // With no map app installed, tapping navigation only shows this toast.
        assertEquals(app.getString(R.string.toast_uninstall_baidu_map_app), ShadowToast.getTextOfLatestToast());
    }
}
