/*
 * Follows a payment from the my tab's recharge page. After login, the balance cell starts a
 * WebViewActivity for the recharge URL, and that page's bridge call of type 8 starts
 * PaymentActivity for a result. pay builds the payment screen from the started Intent. answer
 * hands its result back to the page as the framework would and returns the javascript URL the page
 * loaded last. Three orders go through the same page: a bank H5 channel that waits for
 * JsPayActivity, a WeChat order without WeChat installed, and an Alipay order that has no
 * credential.
 */
package com.galsatix.hzbc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import jst.com.paylibrary.activity.JsPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PaymentActivity opened by a page (the my tab's recharge page): it pays through PayHelper and the result goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Builds an order as the page sends it: the credential is a JSON string nested inside data,
     * not a nested object.
     */
    static String order(String channel, JSONObject credential) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("payChannelId", channel).put("payType", "APP")
                .put("credential", credential.toString())).toString();
    }

    /** The recharge page asks to pay (type 8); the payment screen opens for its result. */
    private static PaymentActivity pay(WebViewActivity page, String order) throws Exception {
        WebViewActivity bridge = (WebViewActivity) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jstwebview");
        // The page's javascript interface is the WebViewActivity itself, so invokeNative is called
        // on the page's own screen.
        bridge.invokeNative(new JSONObject().put("type", 8).put("data", order).toString());
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The started Intent must mark the request as coming from a web view.
        assertTrue(started.intent.getBooleanExtra("isFromWebview", false));
        return Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
    }

    /** The payment screen closed with its result, handed back to the page as Android would. */
    private static String answer(WebViewActivity page, PaymentActivity payment) {
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // The result code is RESULT_OK for every outcome, including failed and unsupported ones.
        // The outcome travels in the result Intent and reaches the page as invokeJS with 0, -1 or
        // -2.
        shadowOf(page).receiveResult(new Intent(page, PaymentActivity.class), Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        // Idling lets the page load the javascript URL before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void rechargePagePaysAndGetsTheResultOfEachChannel() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-zhang");
        main.findViewById(R.id.rlayout_my).performClick();
        // Fragment index 4 is taken as the my tab's fragment, which holds the balance cell.
        main.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.rlayout_balance).performClick();
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.USER_MY_RECHARGE, recharge.getStringExtra("WEBVIEW_URL_INTENT"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, recharge).setup().get();

        // the bank's H5 pay page: the payment screen waits for it, then answers
        PaymentActivity payment = pay(page, order("JYF", new JSONObject().put("codeUrl", "http://pay.example/jyf").put("prePayId", "P9")));
        // For this channel the payment screen starts JsPayActivity and stays open until the bank
        // page reports back.
        Intent bankPage = shadowOf(payment).getNextStartedActivity();
        assertEquals(JsPayActivity.class.getName(), bankPage.getComponent().getClassName());
        assertFalse(payment.isFinishing());
        JsPayActivity bank = Robolectric.buildActivity(JsPayActivity.class, bankPage).setup().get();
        ((JsPayActivity) shadowOf((WebView) bank.findViewById(jst.com.paylibrary.R.id.web)).getJavascriptInterface("jspay")).payResultFromJs("0");
        // The bank page's script reporting 0 makes the recharge page receive invokeJS(0).
        assertEquals("javascript:invokeJS(0)", answer(page, payment));

        // WeChat's SDK without WeChat installed: not supported; an order the page got wrong: failed
        payment = pay(page, order("WeChat", new JSONObject().put("appId", "wx1").put("mchId", "m1").put("prePayId", "P1")
                .put("nonceStr", "n").put("timestamp", "1").put("nativePackage", "Sign=WXPay").put("sign", "s")));
        // -2 is the not-supported code.
        assertEquals("javascript:invokeJS(-2)", answer(page, payment));
        // An Alipay order with neither credential nor payType gets -1, the failure code.
        payment = pay(page, "{\"data\":{\"payChannelId\":\"Alipay\"}}");
        assertEquals("javascript:invokeJS(-1)", answer(page, payment));
    }
}
