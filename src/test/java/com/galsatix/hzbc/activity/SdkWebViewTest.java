/*
 * Opens SDK_WebView with the WEBVIEW_URL_INTENT and WEBVIEW_CAN_BANCK_INTENT extras, then checks
 * its view tree, the back key and each way it closes. root reads the first child of the content
 * frame. That child's child 0 is the WebView and, when going back is allowed, its child 1 is the
 * back button image.
 */
package com.galsatix.hzbc.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.helper.JsHelperTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK_WebView, the DCloud page screen: its url, the back key and the ways it closes. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebViewTest {

    private static SDK_WebView open(String url, boolean canBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDK_WebView.class)
                .putExtra("WEBVIEW_URL_INTENT", url).putExtra("WEBVIEW_CAN_BANCK_INTENT", canBack);
        return Robolectric.buildActivity(SDK_WebView.class, intent).setup().get();
    }

    private static ViewGroup root(SDK_WebView screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void relativePageLoadsFromTheAppsAssetsShowsWhenLoadedAndClosesOnTheEvent() throws Exception {
        SDK_WebView screen = open("smartpark/park/park_info.html?parkId=P0001", false);
        WebView page = (WebView) root(screen).getChildAt(0);
        assertEquals("file:///android_asset/apps/jstapp/www/smartpark/park/park_info.html?parkId=P0001", shadowOf(page).getLastLoadedUrl());
        // The page stays invisible until onPageFinished, which is called here directly on the
        // WebViewClient.
        assertEquals(View.INVISIBLE, page.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        // When going back is not allowed, the root holds only the WebView.
        assertEquals(1, root(screen).getChildCount());
        // the page's script asks JsHelper to close it (type 16)
        JsHelperTest.call(page, "close", new JSONObject().put("type", 16));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyGoesBackOnePageAPressThenCloses() {
        SDK_WebView screen = open("http://www.cityparking.example/h5/zhtc/page/park/list.html", false);
        WebView page = (WebView) root(screen).getChildAt(0);
        // An absolute http url is loaded as given.
        assertEquals("http://www.cityparking.example/h5/zhtc/page/park/list.html", shadowOf(page).getLastLoadedUrl());
        // Two history entries let the first back press go back one page.
        shadowOf(page).pushEntryToHistory("http://www.cityparking.example/h5/zhtc/page/park/list.html");
        shadowOf(page).pushEntryToHistory("http://www.cityparking.example/h5/zhtc/page/park/detail.html");
        // The key listener is read by reflection from View's private mListenerInfo, and each press
        // is then delivered as a down event and an up event.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // The first press calls goBack once and leaves the screen open; the second press closes
        // it.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageScriptOrTheBackButtonClosesTheScreen() {
        SDK_WebView screen = open("smartpark/park/park_info.html", false);
        ((SDK_WebView) shadowOf((WebView) root(screen).getChildAt(0)).getJavascriptInterface("webview")).closeFromJs();
        // closeFromJs on the interface named webview finishes the screen.
        assertTrue(screen.isFinishing());

        screen = open("smartpark/park/park_info.html", true);
        // When going back is allowed, child 1 of the root is the back image, and clicking it
        // finishes the screen.
        ImageView back = (ImageView) root(screen).getChildAt(1);
        assertEquals(R.drawable.ic_webview_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
