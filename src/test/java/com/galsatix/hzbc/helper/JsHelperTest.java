/*
 * Tests the JsHelper actions a web page triggers through the "dcloud" JavaScript interface of
 * SDK_WebView, one "type" per test. open builds the screen and finds its WebView, and call passes
 * a callback id and a JSON object to exec and runs the main looper. Since Robolectric runs no
 * script, a page's answer shows only as the last URL its WebView loaded: a
 * javascript:dcloudCallback(...) line. answer builds that expected line, and got pulls the first
 * argument out of an OK answer. started reads the next activity the application started, which is
 * how calls that open screens are checked. Those screens are then built from that intent.
 */
package com.galsatix.hzbc.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.ImagePickerActivity;
import com.galsatix.hzbc.activity.SDK_WebView;
import com.galsatix.hzbc.activity.SearchParkingActivity;
import com.galsatix.hzbc.activity.SignPayActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.ParkingDetailInfo;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.event.MoreCloseEvent;
import com.galsatix.hzbc.event.WechatShareEvent;

import de.greenrobot.event.EventBus;

import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jst.com.paylibrary.activity.JstWebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JsHelper's types, called by a page's script through the DCloud bridge of SDK_WebView (type 8, pay,
 * in PaySDKTest; 3, 4 and 20 in ParkingShowActivityTest and SpeciallyEngagedActivityTest; 16 in SdkWebViewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class JsHelperTest {

    /** Opens SDK_WebView as ParkingPagerAdapter does and returns its page's web view. */
    public static WebView open(String url) {
        // The page URL travels in the "WEBVIEW_URL_INTENT" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDK_WebView.class).putExtra("WEBVIEW_URL_INTENT", url);
        // setup runs create, start and resume, so the page is loaded when this returns.
        SDK_WebView screen = Robolectric.buildActivity(SDK_WebView.class, intent).setup().get();
        // The layout's root is the first child of the content frame, and the web view is taken as
        // the root's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) root.getChildAt(0);
    }

    /** The page calls JsHelper with the given callback id and object; returns what the page got back last. */
    public static String call(WebView page, String callbackId, JSONObject object) throws Exception {
        ((SDK.Webview) shadowOf(page).getJavascriptInterface("dcloud")).exec("JsHelper", "PluginTestFunction",
                new JSONArray().put(callbackId).put(object.toString()).toString());
        // Work that JsHelper posts to the main thread runs here, before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the call produced no answer, this is still whatever the page loaded before, which is
        // how tests detect "no answer".
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The answer a page gets: javascript:dcloudCallback(id, status, [args], false). */
    public static String answer(String callbackId, int status, Object... args) {
        // answer("navi", 0, false) gives javascript:dcloudCallback("navi",0,[false],false). Status
        // 1 is an OK answer and 0 an error, as the tests use them.
        return "javascript:dcloudCallback(\"" + callbackId + "\"," + status + "," + new JSONArray(Arrays.asList(args)) + ",false)";
    }

    /** The first argument of the OK answer the page got last for the callback id. */
    private static String got(WebView page, String callbackId) throws Exception {
        String last = shadowOf(page).getLastLoadedUrl();
        // Only status 1 (OK) answers match this prefix.
        String prefix = "javascript:dcloudCallback(\"" + callbackId + "\",1,";
        // On failure the message is the URL that was actually loaded.
        assertTrue(last, last.startsWith(prefix) && last.endsWith(",false)"));
        // Cutting the prefix and the trailing ",false)" leaves the argument array, for example
        // ["{…}"], whose first element is returned.
        return new JSONArray(last.substring(prefix.length(), last.length() - ",false)".length())).getString(0);
    }

    private static Intent started() {
        // Each read takes the intent off Robolectric's queue, so the next read sees a later start,
        // or null when there is none.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JSONObject point(double latitude, double longitude, String address) throws Exception {
        return new JSONObject().put("latitude", latitude).put("longitude", longitude).put("address", address);
    }

    @Test
    public void pageShowsAndHidesTheMainScreensRedDotAndTabBar() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        // The old main screen is built as well, to show both screens react to the same page calls.
        HomepageFragmentActivity old = Robolectric.buildActivity(HomepageFragmentActivity.class).setup().get();
        WebView page = open("file:///android_asset/apps/jstapp/www/smartpark/park/park_info.html?parkId=P0001");
        View dot = main.findViewById(R.id.imgview_my_dot);
        View bar = main.findViewById(R.id.rlayout_bottom);
        // Type 6 sets the My tab's red dot from "show"; type 7 sets the bottom bar from "showTab".
        call(page, "dot", new JSONObject().put("type", 6).put("show", true));
        assertEquals(View.VISIBLE, dot.getVisibility());
        call(page, "bar", new JSONObject().put("type", 7).put("showTab", false));
        assertEquals(View.GONE, bar.getVisibility());
        // the old four-tab main screen does the same
        assertEquals(View.VISIBLE, old.findViewById(R.id.imgview_my_dot).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.rlayout_bottom).getVisibility());
        call(page, "dot", new JSONObject().put("type", 6).put("show", false));
        call(page, "bar", new JSONObject().put("type", 7).put("showTab", true));
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // type 5 posts the tab bar's event name without showTab, for no receiver: the bar stays
        call(page, "launch", new JSONObject().put("type", 5));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void locationAndDistanceAnswerThePage() throws Exception {
        Launch.toMainScreen();
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        WebView page = open("smartpark/park/park_info.html");
        call(page, "loc", new JSONObject().put("type", 1));
        JSONObject location = new JSONObject(got(page, "loc"));
        assertEquals(1, location.getInt("type"));
        // Latitude must equal the application's stored value exactly. Longitude is compared
        // against Launch.LONGITUDE with a 0.02 tolerance.
        assertEquals(app.getLocationLatitude(), location.getJSONObject("data").getDouble("latitude"), 1e-9);
        assertEquals(Launch.LONGITUDE, location.getJSONObject("data").getDouble("longitude"), 0.02);
        assertEquals(app.getLocationAddress(), location.getJSONObject("data").getString("address"));

        JSONObject between = new JSONObject().put("start", point(30.27, 120.15, "a")).put("end", point(30.28, 120.15, "b"));
        call(page, "far", new JSONObject().put("type", 12).put("data", between));
        // The points differ only by 0.01° of latitude. One degree on a 6371 km sphere is about
        // 111195 m, so the expected distance is about 1112 m, ±2. The distance comes back as a
        // string.
        assertEquals(1112, Double.parseDouble(new JSONObject(got(page, "far")).getString("data")), 2);   // 0.01° of latitude
    }

    @Test
    public void callsMissingTheirDataOrOfUnknownTypesGetNoAnswerAndOpenNothing() throws Exception {
        WebView page = open("smartpark/park/park_info.html");
        String before = shadowOf(page).getLastLoadedUrl();
        // A place with coordinates, name and scan-pay flag but no phone.
        JSONObject noPhone = point(30.2586, 120.168, "延安路258号").put("name", "湖滨银泰in77").put("isAppScanPay", "1");
        // In order: distance with no end point, type 20 with a phone-less place, an unknown type
        // 99, and an object with no type at all.
        JSONObject[] calls = {new JSONObject().put("type", 12).put("data", new JSONObject().put("start", point(30.27, 120.15, "a"))),
                new JSONObject().put("type", 20).put("data", noPhone), new JSONObject().put("type", 99), new JSONObject()};
        for (JSONObject object : calls) {
            // Each call must leave the last loaded URL unchanged; the failing object is used as
            // the assertion message.
            assertEquals(object.toString(), before, call(page, "x", object));
        }
        assertNull(started());
    }

    @Test
    public void navigationOpensTheBaiduMapAppOrSaysItIsMissing() throws Exception {
        WebView page = open("smartpark/park/park_info.html");
        JSONObject route = new JSONObject().put("type", 2).put("data", new JSONObject()
                .put("start", point(30.27, 120.15, "武林广场")).put("end", point(30.2588, 120.1552, "西湖")));
        // Without the Baidu Map app the page gets status 0 with false, and a toast says the app is
        // missing.
        assertEquals(answer("navi", 0, false), call(page, "navi", route));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_uninstall_baidu_map_app), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        // Registering a package named com.baidu.BaiduMap is enough for the next call to treat the
        // app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        assertEquals(answer("navi", 1, true), call(page, "navi", route));
        Uri uri = started().getData();
        assertEquals("baidumap", uri.getScheme());
        // The destination is built from the end point: "name:" + address + "|latlng:" +
        // latitude,longitude.
        assertEquals("name:西湖|latlng:30.2588,120.1552", uri.getQueryParameter("destination"));
    }

    /** The image in the page's OK answer. */
    private static Bitmap image(WebView page, String callbackId) throws Exception {
        // The answer's argument is Base64 image bytes, decoded back into a bitmap so its size can
        // be checked.
        byte[] jpeg = Base64.decode(got(page, callbackId), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void imagePickerAnswersThePageWithTheImageOrNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView page = open("smartpark/user/photo.html");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG is served at a content URI, standing for the photo the user picks from the
        // album.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));

        call(page, "album", new JSONObject().put("type", 11));
        // Type 11 only starts ImagePickerActivity, which is built here from that intent; the
        // picker then starts its own pick request.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started()).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The page receives the picked image at its original height of 30.
        assertEquals(30, image(page, "album").getHeight());
        assertTrue(picker.isFinishing());

        // the camera (type 10) without its permission, then a cancelled album: the page gets an error and ""
        call(page, "camera", new JSONObject().put("type", 10));
        picker = Robolectric.buildActivity(ImagePickerActivity.class, started()).setup().get();
        // Denying CAMERA makes the picker answer the page with status 0 and an empty string.
        picker.onRequestPermissionsResult(Constants.SELECT_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(answer("camera", 0, ""), shadowOf(page).getLastLoadedUrl());
        call(page, "album", new JSONObject().put("type", 11));
        picker = Robolectric.buildActivity(ImagePickerActivity.class, started()).setup().get();
        // A cancelled album pick gives the same empty error answer.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(answer("album", 0, ""), shadowOf(page).getLastLoadedUrl());
        // the camera with its permission: the photo it hands back goes to the page
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        call(page, "camera", new JSONObject().put("type", 10));
        picker = Robolectric.buildActivity(ImagePickerActivity.class, started()).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries its bitmap in the "data" extra; 64×48 here, and 48 comes back
        // to the page.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(48, image(page, "camera").getHeight());
    }

    @Test
    public void signDebitAnswersThePageWhenTheUserComesBack() throws Exception {
        WebView page = open("smartpark/user/withhold.html");
        // Type 13 does not answer at once, so the returned URL is the page's state before the sign
        // flow.
        String before = call(page, "sign", new JSONObject().put("type", 13).put("data", "http://pay.example/sign?user=U1"));
        // The controller is kept so the screen's lifecycle can be driven by hand below.
        ActivityController<SignPayActivity> sign = Robolectric.buildActivity(SignPayActivity.class, started()).setup();
        Intent signPage = shadowOf(sign.get()).getNextStartedActivity();
        assertEquals(JstWebviewActivity.class.getName(), signPage.getComponent().getClassName());
        assertEquals("http://pay.example/sign?user=U1", signPage.getStringExtra("url"));
        // The page is still unanswered while the sign page is open.
        assertEquals(before, shadowOf(page).getLastLoadedUrl());
        // This lifecycle sequence is what happens when the user returns from the sign page, and it
        // triggers the answer.
        sign.pause().stop().restart().start().resume();
        // The answer is the JSON text {"type":13,"show":false}, sent as a string argument.
        assertEquals(answer("sign", 1, "{\"type\":13,\"show\":false}"), shadowOf(page).getLastLoadedUrl());
        assertTrue(sign.get().isFinishing());
    }

    @Test
    public void parkingSearchAnswersThePageWithThePickedPlace() throws Exception {
        WebView page = open("smartpark/park/search.html");
        call(page, "search", new JSONObject().put("type", 14));
        SearchParkingActivity search = Robolectric.buildActivity(SearchParkingActivity.class, started()).setup().get();
        // A second call with a different id while the search screen is open; the pick below must
        // still answer "search".
        call(page, "where", new JSONObject().put("type", 1)); // the page asks again while the search is open
        ((EditText) search.findViewById(R.id.et_search_parking)).setText("西湖");
        // Running the main looper lets the typed text produce the result list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = search.findViewById(R.id.lv_search_result);
        assertTrue(results.getCount() > 1);
        int at = 0;
        // Walks the results until the named car park; its position depends on the backend's data.
        while (!"黄龙体育中心".equals(((ParkingDetailInfo) results.getItemAtPosition(at)).getName())) {
            at++;
        }
        shadowOf(results).performItemClick(at);
        JSONObject picked = new JSONObject(got(page, "search"));
        assertEquals(14, picked.getInt("type"));
        assertEquals("黄龙体育中心", picked.getJSONObject("data").getString("name"));
        // The picked place's coordinates come back unchanged from the result item.
        assertEquals(30.2684, picked.getJSONObject("data").getDouble("latitude"), 1e-9);
        assertTrue(search.isFinishing());
    }

    @Test
    public void storageKeepsTheLoginDataAndTheLoginStateFollows() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        WebView page = open("smartpark/user/login.html");
        // Type 15 keys and values. The three "add" calls together form a login.
        String[][] login = {{"token", "token-zhang"}, {"md5key", "md5-zhang"}, {"userinfo", "{\"userName\":\"张先生\",\"userId\":\"U1\"}"}};
        for (String[] item : login) {
            // Checked before each add, so isLogin turns true only once all three keys are stored.
            assertFalse(app.isLogin());
            call(page, "store", new JSONObject().put("type", 15).put("key", item[0]).put("operation", "add").put("value", item[1]));
        }
        assertTrue(app.isLogin());
        assertEquals("张先生", app.getUserName());
        call(page, "store", new JSONObject().put("type", 15).put("key", "token").put("operation", "update").put("value", "token-li"));
        // A "get" answers the page but changes nothing stored.
        call(page, "store", new JSONObject().put("type", 15).put("key", "token").put("operation", "get"));
        // a call without its operation changes nothing
        call(page, "store", new JSONObject().put("type", 15).put("key", "token").put("value", "token-wang"));
        assertEquals("token-li", app.getToken());
        assertTrue(app.isLogin());
        // Removing just the MD5 key ends the login, while the token stays.
        call(page, "store", new JSONObject().put("type", 15).put("key", "md5key").put("operation", "remove"));
        assertFalse(app.isLogin());
        assertEquals("", app.getMd5Key());
        assertEquals("token-li", app.getToken());
    }

    @Test
    public void documentViewerOpensTheDocumentInTheViewerPage() throws Exception {
        WebView page = open("smartpark/user/invoice.html");
        call(page, "doc", new JSONObject().put("type", 24).put("data", new JSONObject().put("url", "http://www.cityparking.example/invoice/7.pdf")));
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, started()).setup().get();
        // The document URL is appended to the viewer page's "file" parameter as is.
        assertEquals("file:///android_asset/viewer.html?file=http://www.cityparking.example/invoice/7.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
        // The viewer opens with the third title bar shown and the web view's own back bar hidden.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.rl_third_titlebar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_webview_back).getVisibility());
    }

    /** Collects the events of types 17 and 19, which nothing in the app receives. */
    public static class Unreceived {
        /**
         * Events are kept in arrival order for one list comparison.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus of the de.greenrobot package delivers to public methods named onEvent by their
         * parameter type.
         */
        public void onEvent(MoreCloseEvent event) {
            events.add(event.getIndex());
        }

        public void onEvent(WechatShareEvent event) {
            events.add(event.getWechatShareData());
        }
    }

    @Test
    public void moreAndShareEventsCarryThePagesData() throws Exception {
        WebView page = open("smartpark/user/more.html");
        Unreceived unreceived = new Unreceived();
        EventBus.getDefault().register(unreceived);
        try {
            call(page, "more", new JSONObject().put("type", 17).put("index", "2"));
            JSONObject share = new JSONObject().put("title", "停车缴费享优惠").put("url", "http://www.cityparking.example/h5/share.html");
            call(page, "share", new JSONObject().put("type", 19).put("data", share));
            // The index sent as the string "2" arrives as the number 2. The share data arrives as
            // the JSON text of the page's object.
            assertEquals(Arrays.asList(2, share.toString()), unreceived.events);
        } finally {
            // The default bus is shared by the whole process, so the collector is unregistered
            // even when the test fails.
            EventBus.getDefault().unregister(unreceived);
        }
    }
}
