/*
 * Checks PaySDK.pay end to end. The caller's JSON string starts SDK_WebApp, whose web view loads
 * WEBAPP_URL and hands that string to the page as the "dcloud" interface's arguments. The page
 * stays invisible under a loading dialog until its page-finished callback. A type 8 pay call from
 * the page then starts PaymentActivity with the order as "chargeJson", and the page is answered
 * once the payment ends. JsHelperTest's call and answer helpers drive and check the page.
 */
package com.galsatix.hzbc.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.PaymentActivity;
import com.galsatix.hzbc.activity.SDK_WebApp;
import com.galsatix.hzbc.common.Constants;

import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PaySDK.pay: the pay web app (SDK_WebApp) starts with the caller's data, and its page pays through JsHelper. */
@RunWith(RobolectricTestRunner.class)
public class PaySDKTest {

    @Test
    public void payStartsTheWebAppWithItsDataWhosePagePays() throws Exception {
        // A plain activity is enough as the caller; only the activity it starts is read.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String extra = new JSONObject().put("orderId", "ORD0907").put("amount", "8.00").toString();
        PaySDK.pay(extra, caller);
        SDK_WebApp webApp = Robolectric.buildActivity(SDK_WebApp.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewGroup frame = webApp.findViewById(R.id.flayout_webapp);
        // The web view is the first child of the web app's frame layout.
        WebView page = (WebView) frame.getChildAt(0);
        assertEquals(Constants.WEBAPP_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(extra, ((SDK.Webview) shadowOf(page).getJavascriptInterface("dcloud")).getArguments());
        // Read right after setup, this is the loading dialog shown while the page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, page.getVisibility());
        // Robolectric's web view runs no page, so the page-finished callback is fired by hand; it
        // shows the page and closes the dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, Constants.WEBAPP_URL);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(loading.isShowing());

        // the page pays (type 8) by Alipay, where the user gives up: the page is told "-2"
        String order = new JSONObject().put("data", new JSONObject().put("payChannelId", "Alipay").put("payType", "APP")
                .put("credential", new JSONObject().put("sign", "alipay-order").toString())).toString();
        // The pay call does not answer at once; before is the page's last URL at that point.
        String before = JsHelperTest.call(page, "pay", new JSONObject().put("type", 8).put("data", order));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The order string reaches PaymentActivity unchanged in the "chargeJson" extra.
        assertEquals(order, pay.getStringExtra("chargeJson"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // The answer is awaited by polling every 20 ms, running the main looper each time, for at
        // most 5000 ms; after that the assertion below fails.
        for (long end = System.currentTimeMillis() + 5000; before.equals(shadowOf(page).getLastLoadedUrl())
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "-2" is the status the page gets when the user gives up the payment.
        assertEquals(JsHelperTest.answer("pay", 1, "-2"), shadowOf(page).getLastLoadedUrl());
        assertTrue(payment.isFinishing());
    }
}
