/*
 * End-to-end tests of the new main screen's home tab, each starting from Launch.toMainScreen and
 * acting on its views. Most checks follow a click through opened(), which drains the started
 * intents and returns the last one, and then through assertPage, which checks the WebViewActivity
 * extras. The static helpers at the end are shared with HomepageFragmentRulesTest: useData and
 * useCharges pick the backend data through the "backend.data" property, shownWith and dialogWith
 * find dialogs, waitReal lets real-time timers fire, and text reads a TextView. @After clears the
 * property, so each test starts on the default data unless it chooses its own.
 */
package com.galsatix.hzbc.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.CaptureActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.service.ReceiveGTIntentService;
import com.galsatix.hzbc.view.ImageCycleView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import com.galsatix.hzbc.bean.SwitchConfigurationInfo;
import com.galsatix.hzbc.util.ConfigurationFileUtils;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's jobs, each run from the app's start as a user runs it, against the backend
 * replacement (its own data file where the default one lacks the case).
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

    /**
     * Holds the files useCharges writes; they are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void firstStart() {
        // kept on the class for the app's process, which the sandbox reuses from test to test
        GlobalApplication.hadShowCarDialog = false;
    }

    @After
    public void defaultData() {
        // Resets the data choice, so a later test is not left reading this test's file.
        System.clearProperty("backend.data");
    }

    @Test
    public void nearbyParksListTheNearestThreeWhoseRowsOpenTheDetailAndNavigation() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ListView list = main.findViewById(R.id.list_near_parking_view);
        assertEquals("查看附近5个车场", text(main, R.id.tv_near_parking_num));
        // The default data's five parks fill the list with the three nearest, nearest first, each
        // row shown as name plus distance.
        String[] rows = {"西湖文化广场停车场 距离我769m", "武林广场地下停车场 距离我878m", "曙光路路边停车 距离我1.4km"};
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(list.getChildAt(i), R.id.tv_parking_name) + " " + text(list.getChildAt(i), R.id.tv_distance));
        }
        assertEquals(View.GONE, main.findViewById(R.id.rl_map_item_no_data).getVisibility());

        View row = list.getChildAt(1);
        row.performClick();
        // The second row is park P0001 at 878 m. Its code and distance go into the URL query, and
        // its id and distance (as a string) go into the param JSON.
        assertPage(opened(main), Constants.PARK_PARK_INFO + "?parkCode=P0001&distance=878", "{\"parkId\":\"P0001\",\"distance\":\"878\"}", true);

        // The navigation icon opens a popup with one option per navigation app, plus cancel.
        row.findViewById(R.id.iv_parking_navigation).performClick();
        PopupWindow choice = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(choice.isShowing());
        choice.getContentView().findViewById(R.id.tv_open_baidu_navigation).performClick();
        // Nothing is installed for the first option, so it only shows a toast.
        assertEquals("您未安装百度地图哦～", ShadowToast.getTextOfLatestToast());
        // Installing a package with this name makes the package manager report that app as
        // present. The second option then starts an intent addressed to it.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        gaode.applicationInfo = new ApplicationInfo();
        gaode.applicationInfo.packageName = gaode.packageName;
        shadowOf(main.getPackageManager()).installPackage(gaode);
        choice.getContentView().findViewById(R.id.tv_open_gaode_navigation).performClick();
        Intent route = opened(main);
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/")
                && route.getDataString().contains("&dname=" + Uri.encode("杭州市下城区武林广场1号") + "&"));
        choice.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(choice.isShowing());
    }

    @Test
    public void withTheNewsSwitchOnTheNewestThreeNewsShowAndARowOpensItsPage() throws Exception {
        // Only the fid is set on the switch; that is enough for the news section to show.
        ArrayList<SwitchConfigurationInfo> switches = new ArrayList<SwitchConfigurationInfo>();
        SwitchConfigurationInfo news = new SwitchConfigurationInfo();
        news.setFid("10010");
        switches.add(news);
        // the switch list as a start has fetched and saved it, once the app's own fetch has ended
        Launch.settle();
        ConfigurationFileUtils.saveSwitchList(switches, RuntimeEnvironment.getApplication());
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ListView list = main.findViewById(R.id.list_main_news_view);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_news).getVisibility());
        String[] rows = {"端午节路边停车免费公告", "武林商圈新增充电车位", "湖滨银泰停车场收费调整"};
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(list.getChildAt(i), R.id.tv_news_title));
        }
        // The click goes to the row's rl_news_item view, not to the list row itself.
        list.getChildAt(1).findViewById(R.id.rl_news_item).performClick();
        // The second row opens news N003, so the row order is not the order of the news ids.
        assertPage(opened(main), Constants.MAIN_NEWS_DETAIL, "{\"newsId\":\"N003\"}", true);
    }

    @Test
    public void theBannerCyclesTheAdvertsWithDotsAndATapOpensThePageItsTypeNames() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ImageCycleView banner = main.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imgview_single_ad_view).getVisibility());
        // ImageCycleView holds its pager as child 0 and its dot row as child 1.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        // Two adverts give two dots, with the first one white.
        assertEquals(2, dots.getChildCount());
        assertDot(dots, 0);
        currentPage(pages).performClick();
        // The first advert opens the channel page with its name and id.
        assertPage(opened(main), Constants.MALL_HOMEPAGE_CHANNEL_MORE, "{\"channelName\":\"优惠停车\",\"channelId\":\"AD101\"}", true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the carousel turns after 5 s
        assertDot(dots, 1);
        currentPage(pages).performClick();
        // The second advert's type opens an outside URL, with "{}" as param and the internal flag
        // false.
        assertPage(opened(main), "http://www.cityparking.example/h5/zhtc/page/home/login.html", "{}", false);
    }

    @Test
    public void loggedInTheParkedOrdersSlideWithDotsAndSeveralOwedOpenTheRecord() throws Exception {
        useData("orders.json");
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        View panel = main.findViewById(R.id.rl_parking_status);
        // Logged out, the parked-orders panel stays hidden.
        assertEquals(View.GONE, panel.getVisibility());
        Launch.login(main, "token-wang");
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager orders = main.findViewById(R.id.vp_parking_status_detail);
        // token-wang has two parked orders in this data, so the pager has two pages and the dot
        // row shows.
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals("北山路路边停车 浙A11111", text(orders.getChildAt(0), R.id.tv_in_parking_name) + " " + text(orders.getChildAt(0), R.id.tv_in_parking_car_no));
        LinearLayout dots = main.findViewById(R.id.ll_parking_dot);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertOrderDot(dots, 0);
        waitReal(10200); // the first 5 s tick goes to page 0 again: the refresh timer's first run re-reads the orders
        assertEquals(1, orders.getCurrentItem());
        assertOrderDot(dots, 1);

        // With two owed orders the cell opens the parking record with filter "04", not the pay
        // page.
        assertEquals("您有2笔欠费订单，记得去支付哦～", text(main, R.id.tv_owe_order_value));
        // This data has no running charge for this user, so the charge panel stays hidden.
        assertEquals("no charge running", View.GONE, main.findViewById(R.id.rl_charge_status).getVisibility());
        main.findViewById(R.id.rl_owe_order_cell).performClick();
        assertPage(opened(main), Constants.USER_PARK_RECORD, "{\"filter\":\"04\"}", true);
    }

    @Test
    public void aRunningChargeCountsItsTimeUpAndOpensTheChargeState() throws Exception {
        // Two charges, 3720 s (1 h 2 min) and 90000 s (25 h), are written as CHG0 and CHG1. The
        // panel times and opens CHG0.
        useCharges(folder, 3720, 90000);
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-wang");
        waitReal(100);
        View panel = main.findViewById(R.id.rl_charge_status);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String started = text(main, R.id.tv_charge_time);
        // Minutes from 02 to 09 are allowed so that a slow run still matches.
        assertTrue(started, started.matches("充电时长:01:0[2-9]:[0-5][0-9]"));
        waitReal(2000);
        String later = text(main, R.id.tv_charge_time);
        // The labels have a fixed width, hh:mm:ss, so a plain string comparison tells that time
        // went up.
        assertTrue(later, later.matches("充电时长:01:0[2-9]:[0-5][0-9]") && later.compareTo(started) > 0);
        panel.performClick();
        assertPage(opened(main), Constants.SCAN_CHARGE_STATE, "{\"orderId\":\"CHG0\"}", true);
    }

    @Test
    public void theStartShowsTheUpdateThenLoggedInTheNoticeAndTheAddCarHint() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        AlertDialog update = dialogWith(R.id.tv_version_num);
        // The default data offers 1.9.0, whose description fills three lines.
        assertEquals("发现新版本1.9.0", text(update.getWindow().getDecorView(), R.id.tv_version_num));
        ViewGroup lines = (ViewGroup) update.findViewById(R.id.rl_version_desc);
        assertEquals("支持电子发票", ((TextView) lines.getChildAt(1)).getText().toString());
        assertEquals(3, lines.getChildCount());
        // The ordinary update button opens the download URL with ACTION_VIEW.
        update.findViewById(R.id.tv_ordinary_update).performClick();
        Intent download = opened(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.cityparking.example/download/hzbc-1.9.0.apk", download.getDataString());
        update.findViewById(R.id.rl_version_close).performClick();
        Launch.settle();
        assertFalse(update.isShowing());
        // Logged out, closing the update leads to no notice.
        assertNull("logged out, nothing follows", shownWith(R.id.tv_notice_desc));

        // After login a new screen repeats the chain: update, then notice, then add-car hint.
        Launch.login(main, "token-li");
        main = Launch.toMainScreen();
        dialogWith(R.id.rl_version_close).findViewById(R.id.rl_version_close).performClick();
        Launch.settle();
        AlertDialog notice = dialogWith(R.id.tv_notice_desc);
        assertEquals("端午节期间路边停车免费，欢迎错峰出行。", text(notice.getWindow().getDecorView(), R.id.tv_notice_desc));
        notice.findViewById(R.id.tv_btn_ok).performClick();
        Launch.settle();
        AlertDialog hint = dialogWith(R.id.btn_positive);
        assertFalse(notice.isShowing());
        hint.findViewById(R.id.btn_positive).performClick();
        assertFalse(hint.isShowing());
        // The positive hint button opens the my-car page with no param extra.
        assertPage(opened(main), Constants.USER_MY_CAR, null, true);
    }

    @Test
    public void theGridAndMenuOpenTheirPagesOrTheLoginPageAndTwoSwitchToTheParkingTab() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        String jtc = Constants.COMMON_JTC_ENVIRONMENT + "jtc-h5/";
        // Columns: view id, URL, internal flag, and whether login is needed. Logged out, the
        // entries that need login open the login page instead, with "{}" and the internal flag
        // set.
        Object[][] entries = {
                {R.id.rl_item_car_pay, Constants.MAIN_CAR_PAY, true, false},
                {R.id.rl_item_reservation, Constants.MAIN_PARKING_RESERVATION, true, true},
                {R.id.tv_more_news, Constants.MAIN_NEWS_LIST, true, false},
                {R.id.tv_main_item_find_parking, jtc + "parking-search/search.html", false, true},
                {R.id.tv_main_item_rent_parking, jtc + "parking-rental/rental.html", false, true},
                {R.id.tv_main_item_user_center, jtc + "my/index.html", false, true},
                {R.id.tv_main_item_car_service, "https://weixin.carlife.example/jtc-front/dist/carService.html", false, false}};
        // The first pass is logged out; after it the test logs in, and the second pass expects
        // every entry to open its own page.
        for (boolean loggedIn : new boolean[] {false, true}) {
            for (Object[] entry : entries) {
                main.findViewById((Integer) entry[0]).performClick();
                if (!loggedIn && (Boolean) entry[3]) {
                    assertPage(opened(main), Constants.MY_HOMEPAGE_LOGIN, "{}", true);
                } else {
                    assertPage(opened(main), (String) entry[1], "{}", (Boolean) entry[2]);
                }
            }
            if (!loggedIn) {
                Launch.login(main, "token-zhang");
            }
        }
        ViewPager tabs = main.findViewById(R.id.viewpager_main);
        // The home tab is selected before each click, so the switch to pager item 2 can be seen
        // for both entries.
        for (int entry : new int[] {R.id.rl_item_room_parking, R.id.rl_near_other_parking}) {
            main.findViewById(R.id.rlayout_home_page).performClick();
            main.findViewById(entry).performClick();
            assertEquals(2, tabs.getCurrentItem());
        }
    }

    @Test
    public void scanOpensTheCameraWhoseQrCodeGoesOnToTheChargeInput() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        main.findViewById(R.id.rl_item_scan).performClick();
        Intent scan = opened(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's content view holds its preview SurfaceView as the first child.
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake surface holder never creates a surface by itself, so each callback is told by
        // hand, which lets the screen open its camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera the screen opened is read from its private mCamera field so that preview
        // frames can be fed to it.
        Field opened = CaptureActivity.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width×height luma bytes plus half that again for chroma. For example,
        // 640×480 gives 307,200 + 153,600 = 460,800 bytes.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 0xff);
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse("a frame without a code: the next one is read", capture.isFinishing());

        // A frame holding a code closes the scanner and opens the charge input page with the
        // decoded text.
        shadowOf(camera).invokePreviewCallback(frame("CHARGER-0012", size));
        assertTrue(capture.isFinishing());
        assertPage(opened(capture), Constants.SCAN_CHARGE_INPUT, "{\"qrCode\":\"CHARGER-0012\"}", true);
    }

    @Test
    public void aPushOfParkingInRefreshesTheOrders() throws Exception {
        // The sparse data has no parked orders, so the panel stays hidden after login.
        useData("sparse.json");
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        Launch.login(main, "token-wang");
        assertEquals(View.GONE, main.findViewById(R.id.rl_parking_status).getVisibility());
        // The data file is switched before the push arrives, so the refresh it causes reads the
        // two orders.
        useData("orders.json");
        // The push goes through the app's receiving service with message code 6001 and the payload
        // bytes encoded as UTF-8.
        new ReceiveGTIntentService().onReceiveMessageData(main.getApplication(), new GTTransmitMessage("T1", "M1",
                "{\"msgCode\":\"6001\",\"msgId\":\"M1\"}".getBytes(StandardCharsets.UTF_8)));
        Launch.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_parking_status).getVisibility());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_parking_status_detail)).getAdapter().getCount());
        assertEquals("您有2笔欠费订单，记得去支付哦～", text(main, R.id.tv_owe_order_value));
    }

    /** Points the backend replacement at a data file next to this class. */
    static void useData(String name) throws Exception {
        // The resource is looked up next to this class's package. Going through a URI turns
        // escaped characters such as spaces back into a file path.
        System.setProperty("backend.data", new File(HomepageFragmentTest.class.getResource(name).toURI()).getPath());
    }

    /** Data whose token-wang has a car and a charging order for each value, started that many seconds ago. */
    static void useCharges(TemporaryFolder folder, long... secondsAgo) throws Exception {
        // The start times are written as local times in this pattern. For example, 3720 is written
        // as the time 3,720,000 ms before now.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        JSONArray charges = new JSONArray();
        for (int i = 0; i < secondsAgo.length; i++) {
            // Every order gets ordstatus "3", and the ids are CHG0, CHG1, … in argument order.
            charges.put(new JSONObject().put("ordid", "CHG" + i).put("ordstatus", "3")
                    .put("starttime", format.format(new Date(System.currentTimeMillis() - secondsAgo[i] * 1000))));
        }
        // token-wang is the only user. He has no parked orders and one car, so no add-car hint
        // applies to him.
        JSONObject user = new JSONObject().put("token", "token-wang").put("chargeOrders", charges)
                .put("parkOrders", new JSONArray()).put("cars", new JSONArray().put(new JSONObject().put("carno", "浙A11111")));
        // Every other list is empty, so there are no parks, adverts, switches or versions.
        JSONObject data = new JSONObject().put("switches", new JSONArray()).put("haveMall", "01").put("adverts", new JSONArray())
                .put("parks", new JSONArray()).put("versions", new JSONArray()).put("users", new JSONArray().put(user));
        // A new file is made on each call, so calling it twice in one test leaves the property
        // pointing at the newest data.
        File file = File.createTempFile("charges", ".json", folder.getRoot());
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.getPath());
    }

    /** The camera's preview frame (NV21) showing the QR code of text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // The code is drawn as a square the size of the frame's height in its top-left corner.
        // This relies on the width being at least the height, since rows are laid out with the
        // width as stride.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // The chroma plane follows the luma plane; 0x80 there means no colour, so the frame is
        // grey-scale.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules get luma 0 and light ones 0xff, on a white background.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }

    /** The screen the app opened last (draining the earlier ones). */
    static Intent opened(Activity activity) {
        Intent last = null;
        // Later starts replace earlier ones, so the last intent wins and the queue is left empty
        // for the next check.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            last = next;
        }
        assertNotNull("a screen opened", last);
        return last;
    }

    /**
     * Checks that the intent opens WebViewActivity with the given URL, param, internal flag and a
     * native title bar.
     */
    static void assertPage(Intent intent, String url, String param, boolean internal) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("WEBVIEW_URL_INTENT"));
        assertEquals(param, intent.getStringExtra("WEBVIEW_PARAM_INTENT"));
        // The default value is the opposite of the expected one, so a missing extra fails instead
        // of passing.
        assertEquals(internal, intent.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", !internal));
        assertTrue(intent.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false));
    }

    /** The last dialog showing that holds the view id. */
    static AlertDialog dialogWith(int id) {
        AlertDialog found = shownWith(id);
        assertNotNull("a dialog with " + id, found);
        return found;
    }

    /**
     * Returns the last showing dialog that holds the id, or null if none does. A match that is not
     * an AlertDialog would fail the cast.
     */
    static AlertDialog shownWith(int id) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /**
     * Fails with an exception if the id is not found or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Going through the decor view finds ids anywhere in the window, including inside
        // fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lets real time pass for the screen's timers, then runs what they posted. */
    static void waitReal(long millis) throws InterruptedException {
        Thread.sleep(millis);
        // Real time passes first, then the main looper runs what the timers posted in the
        // meantime.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page whose left edge equals the pager's scroll offset is the one in view.
     */
    private static View currentPage(ViewPager pages) {
        pages.computeScroll(); // as the next frame would, ending a finished slide
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    private static void assertDot(ViewGroup dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as selected when its GradientDrawable colour is white, and only the
            // selected dot may be white.
            int colour = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
            assertEquals("dot " + i, i == selected, colour == Color.WHITE);
        }
    }

    static void assertOrderDot(ViewGroup dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Order dots are told apart by the resource their background was created from.
            assertEquals("dot " + i, i == selected ? R.drawable.ic_inparking_dot_select : R.drawable.ic_inparking_dot_unselect,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }
}
