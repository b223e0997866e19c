/*
 * Tests the two web pay screens by building each activity from a captured or hand-made intent.
 * Each test fetches the JavaScript interface object registered on the WebView by name and calls it
 * as page script would. JstWebviewActivity's invokeNative is driven by a JSON "type" field: 1
 * pays, 2 closes, and 4, 5 and 8 send app broadcasts. JsPayActivity reports results and closes
 * through its interface and answers BACK with a cancel. Calls made after the page has moved to
 * another origin are checked to be ignored.
 */
package jst.com.paylibrary.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jst.com.paylibrary.R;
import jst.com.paylibrary.helper.PayHelperTest;
import jst.com.paylibrary.helper.WebviewHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebviewHelper.openWindow → JstWebviewActivity and its page calls; JsPayActivity's page calls and back. */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {

    /**
     * Both activities hold their WebView under R.id.web.
     */
    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.web);
    }

    private static JsPayActivity openPay(Intent intent) {
        return Robolectric.buildActivity(JsPayActivity.class, intent).setup().get();
    }

    @Test
    public void openWindowShowsThePageWhoseCallsPayCloseAndBroadcast() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WebviewHelper(host).openWindow("http://pay.example/sign");
        JstWebviewActivity page = Robolectric.buildActivity(JstWebviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Opened without the title flag, the title bar is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rlayout_pay_title).getVisibility());
        // The object registered as "jstwebview" is the activity itself.
        JstWebviewActivity js = (JstWebviewActivity) shadowOf(web(page)).getJavascriptInterface("jstwebview");

        // type 1: pay; the pay page's result comes back to this page as invokeJS(result)
        js.invokeNative(new JSONObject().put("type", 1).put("data", PayHelperTest.order("JYF", "H5",
                new JSONObject().put("codeUrl", "http://pay.example/h5").put("prePayId", "P1"))).toString());
        JsPayActivity pay = openPay(shadowOf(page).getNextStartedActivity());
        ((JsPayActivity) shadowOf(web(pay)).getJavascriptInterface("jspay")).payResultFromJs("0");
        assertTrue(pay.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:invokeJS(0)", shadowOf(web(page)).getLastLoadedUrl());

        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that only the three broadcasts below are counted. Their actions must arrive
        // in the same order as the types 4, 5 and 8.
        shadowOf(app).clearBroadcastIntents();
        for (int type : new int[]{4, 5, 8}) {
            js.invokeNative("{\"type\":" + type + "}");
        }
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        assertEquals(Arrays.asList("action.com.galsatix.jscarlife.open.coupon",
                "action.com.galsatix.jscarlife.open.auto.pay",
                "action.com.galsatix.jscarlife.open.balance.change"), actions);

        assertFalse(page.isFinishing());
        js.invokeNative("{\"type\":2}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pagesOffTheHostTheyOpenedWithAreNotAnsweredAndWeChatPayWithoutWeChatStays() throws Exception {
        List<String> results = new ArrayList<>();
        JsPayActivity.setmPayResultCallBack(results::add);
        JsPayActivity pay = openPay(new Intent().putExtra("url", "http://pay.example/h5?prePayId=P1"));
        JsPayActivity jspay = (JsPayActivity) shadowOf(web(pay)).getJavascriptInterface("jspay");
        // Moves the pay page to another host. From then on, its result and close calls are neither
        // delivered nor acted on.
        shadowOf(web(pay)).getWebViewClient().onPageStarted(web(pay), "https://elsewhere.example/paid.html", null);
        jspay.payResultFromJs("0");
        jspay.closeFromJs();
        assertEquals(Collections.emptyList(), results);
        assertFalse(pay.isFinishing());
        // File access is turned off for the pay WebView.
        assertFalse(web(pay).getSettings().getAllowFileAccess());
        // With checkActivities on, starting an intent that no activity handles throws, as when the
        // pay app is missing. The wap pay URL must still be reported as handled without a crash.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web(pay)).getWebViewClient().shouldOverrideUrlLoading(web(pay), "weixin://wap/pay?prepayid=1"));

        JstWebviewActivity page = Robolectric.buildActivity(JstWebviewActivity.class,
                new Intent().putExtra("url", "http://pay.example/sign")).setup().get();
        // The same origin rule holds for the opening page: type 2 after a host change does not
        // close it.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), "https://elsewhere.example/sign", null);
        ((JstWebviewActivity) shadowOf(web(page)).getJavascriptInterface("jstwebview")).invokeNative("{\"type\":2}");
        assertFalse(page.isFinishing());
    }

    @Test
    public void payPageClosesFromJsAndBackWithNoHistoryAnswersCancelled() {
        List<String> results = new ArrayList<>();
        JsPayActivity.setmPayResultCallBack(results::add);
        // isHasTitle true shows the title bar.
        Intent intent = new Intent().putExtra("url", "http://pay.example/cmb").putExtra("isHasTitle", true);

        JsPayActivity closed = openPay(intent);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.rlayout_pay_title).getVisibility());
        ((JsPayActivity) shadowOf(web(closed)).getJavascriptInterface("jspay")).closeFromJs();
        // Closing from script finishes the page without reporting any result.
        assertTrue(closed.isFinishing());
        assertEquals(Collections.emptyList(), results);

        JsPayActivity back = openPay(intent);
        // BACK on a page with no history finishes it and reports "-2".
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Collections.singletonList("-2"), results);
    }
}
