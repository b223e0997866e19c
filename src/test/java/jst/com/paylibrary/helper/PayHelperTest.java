/*
 * Tests PayHelper.doPay by building it on a freshly opened JstWebviewActivity and passing order
 * text built by order. Each test then checks either the pay-page intent started from the page or
 * the last javascript:invokeJS(code) URL the page's WebView loaded. JYF, CMB with H5 and WeChat
 * with H5 start JsPayActivity. CMB with APP and UnionPay with H5 answer -3. The other cases answer
 * -2, 0 or -1. Results arrive through the main looper, so pageGot pumps it while polling.
 */
package jst.com.paylibrary.helper;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import jst.com.paylibrary.R;
import jst.com.paylibrary.activity.JsPayActivity;
import jst.com.paylibrary.activity.JstWebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PayHelper.doPay from the pay page, one channel each, and how results map onto what the page gets. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    private JstWebviewActivity page;

    /** The order text a page hands to invokeNative type 1 and so to doPay. */
    public static String order(String channel, String payType, JSONObject credential) throws JSONException {
        // The credential is nested as a JSON string, not as an object.
        return new JSONObject().put("data", new JSONObject().put("payChannelId", channel)
                .put("payType", payType).put("credential", credential.toString())).toString();
    }

    @Before
    public void openPayPage() {
        page = Robolectric.buildActivity(JstWebviewActivity.class,
                new Intent().putExtra("url", "http://pay.example/order")).setup().get();
        // Lets the page's own first load settle before tests compare the last loaded URL.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page was last told through invokeJS, after the main looper ran, waiting up to 5 s for `expected`. */
    private String pageGot(String expected) throws InterruptedException {
        String last = null;
        // Polls for up to 5 s. It returns the last URL seen even on timeout, so a failed
        // assertEquals shows what arrived instead.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            last = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
            if (("javascript:invokeJS(" + expected + ")").equals(last)) break;
        }
        return last;
    }

    private Intent started() {
        // Pops the next started intent, so each call sees only intents not yet read.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void jyfAndCmbH5OpenThePayPage() throws Exception {
        JSONObject credential = new JSONObject().put("codeUrl", "http://pay.example/h5").put("prePayId", "P1");
        new PayHelper(page).doPay(order("JYF", "APP", credential));
        Intent jyf = started();
        assertEquals(JsPayActivity.class.getName(), jyf.getComponent().getClassName());
        // codeUrl gets "?prePayId=" plus the prePayId appended.
        assertEquals("http://pay.example/h5?prePayId=P1", jyf.getStringExtra("url"));
        assertFalse(jyf.getBooleanExtra("isHasTitle", false));

        new PayHelper(page).doPay(order("CMB", "H5", credential));
        // CMB with H5 opens the pay page with a title bar, unlike JYF.
        assertTrue(started().getBooleanExtra("isHasTitle", false));

        new PayHelper(page).doPay(order("CMB", "APP", credential));
        new PayHelper(page).doPay(order("UnionPay", "H5", credential));
        // Neither combination starts a page. The page is told -3 instead.
        assertNull(started());
        assertEquals("javascript:invokeJS(-3)", pageGot("-3"));
    }

    @Test
    public void weChatWapOpensThePayPageWithItsReferer() throws Exception {
        new PayHelper(page).doPay(order("WeChat", "H5",
                new JSONObject().put("codeUrl", "http://pay.example/wx").put("nativePackage", "WAP")));
        JsPayActivity pay = Robolectric.buildActivity(JsPayActivity.class, started()).setup().get();
        WebView web = pay.findViewById(R.id.web);
        assertEquals("http://pay.example/wx", shadowOf(web).getLastLoadedUrl());
        // The Referer header is the codeUrl cut down to scheme and host.
        assertEquals(Collections.singletonMap("Referer", "http://pay.example"), shadowOf(web).getLastAdditionalHttpHeaders());
    }

    @Test
    public void weChatSdkWithoutWeChatAnswersNotSupported() throws Exception {
        new PayHelper(page).doPay(order("WeChat", "APP", new JSONObject().put("appId", "wx1").put("mchId", "m1")
                .put("prePayId", "P1").put("nonceStr", "n").put("timestamp", "1").put("nativePackage", "Sign=WXPay")
                .put("sign", "s")));
        // Without the app available, the SDK path answers -2.
        assertEquals("javascript:invokeJS(-2)", pageGot("-2"));
    }

    @Test
    public void alipayStandInAnswersUnpaidUnlessATestPays() throws Exception {
        new PayHelper(page).doPay(order("Alipay", "APP", new JSONObject().put("sign", "order")));
        assertEquals("javascript:invokeJS(-2)", pageGot("-2"));

        // PayTask.paid is static, so finally resets it for the tests that follow.
        PayTask.paid = true;
        try {
            new PayHelper(page).doPay(order("Alipay", "APP", new JSONObject().put("sign", "order")));
            assertEquals("javascript:invokeJS(0)", pageGot("0"));
        } finally {
            PayTask.paid = false;
        }
    }

    @Test
    public void badOrderAndOtherAlipayStatusesAnswerFailed() throws Exception {
        // An order whose data lacks every field answers -1.
        new PayHelper(page).doPay("{\"data\":{}}");
        assertEquals("javascript:invokeJS(-1)", pageGot("-1"));

        new PayHelper(page).doPay(order("Alipay", "APP", new JSONObject().put("sign", "order")));
        assertEquals("javascript:invokeJS(-2)", pageGot("-2"));
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = Collections.singletonMap("resultStatus", "4000");
        // A what of 1 with any resultStatus other than the paid one maps to -1. Here it is 4000.
        new PayHelper(page).handleMessage(msg);
        assertEquals("javascript:invokeJS(-1)", pageGot("-1"));
    }
}
