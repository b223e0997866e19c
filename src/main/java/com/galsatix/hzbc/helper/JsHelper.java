/*
 * Bridges calls from a DCloud web page to native Android actions. PluginTestFunction reads a
 * callback id and a JSON request and switches on the request's integer type. Depending on the
 * type, it reports the location, opens Baidu navigation, starts app screens, posts EventBus
 * events, or reads and writes preferences. Some types answer at once through JSUtil.execCallback.
 * Others save the calling webview and callback id in static fields, which the static getters
 * expose for a later reply. All state is static and shared: every call overwrites mCallBackID, and
 * each type overwrites its own saved pair.
 */
package com.galsatix.hzbc.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.ImagePickerActivity;
import com.galsatix.hzbc.activity.ParkingShowActivity;
import com.galsatix.hzbc.activity.PaymentActivity;
import com.galsatix.hzbc.activity.SearchParkingActivity;
import com.galsatix.hzbc.activity.SignPayActivity;
import com.galsatix.hzbc.activity.SpeciallyEngagedActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.JsEvent;
import com.galsatix.hzbc.bean.LocationInfo;
import com.galsatix.hzbc.event.MoreCloseEvent;
import com.galsatix.hzbc.event.WebAppCloseEvent;
import com.galsatix.hzbc.event.WechatShareEvent;
import com.galsatix.hzbc.util.JsonUtils;
import com.galsatix.hzbc.util.MapUtils;
import jst.com.paylibrary.utils.T;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsHelper extends StandardFeature {
    /**
     * Page that last sent type 3, 4, 13 or 14.
     */
    private static IWebview mWebview;
    /**
     * Callback id of the latest call of any type; it is replaced at the start of every
     * PluginTestFunction call.
     */
    private static String mCallBackID;
    /**
     * Webview and callback id from the last type 5 request, kept as a pair.
     */
    private static IWebview lanuchWebview;
    private static String lanuchCallBackID;
    /**
     * Page and callback id saved by type 8 just before the payment screen opens.
     */
    private static IWebview paymentWebview;
    private static String paymentCallBackID;
    /**
     * Pair saved by types 10 and 11 before the image picker opens.
     */
    private static IWebview imagePickerWebview;
    private static String imagePickerCallBackID;
    /**
     * Pair saved by type 19 when a share request is posted.
     */
    private static IWebview wxShareWebView;
    private static String wxSharecallBackID;
    /**
     * Page that last opened the engaged screen with type 20.
     */
    private static IWebview engagedWebview;
    /**
     * Callback id saved by type 14 for the search screen.
     */
    private static String searchCallBackID;
    /**
     * Application used for location values, starting activities and preferences; it is null until
     * setContext runs.
     */
    private static GlobalApplication mContext;

    /**
     * Must run before any request type that reads the location, starts an activity or touches
     * preferences; otherwise those types dereference a null context.
     */
    public static void setContext(GlobalApplication context) {
        JsHelper.mContext = context;
    }

    public static IWebview getpWebview() {
        return mWebview;
    }

    public static String getmCallBackID() {
        return mCallBackID;
    }

    public static IWebview getLanuchWebview() {
        return lanuchWebview;
    }

    public static String getLanuchCallBackID() {
        return lanuchCallBackID;
    }

    public static IWebview getPaymentWebview() {
        return paymentWebview;
    }

    public static String getPaymentCallBackID() {
        return paymentCallBackID;
    }

    public static IWebview getImagePickerWebview() {
        return imagePickerWebview;
    }

    public static String getImagePickerCallBackID() {
        return imagePickerCallBackID;
    }

    public static IWebview getWxShareWebView() {
        return wxShareWebView;
    }

    public static String getWxSharecallBackID() {
        return wxSharecallBackID;
    }

    public static String getSearchCallBackID() {
        return searchCallBackID;
    }

    public JsHelper() {
    }

    /**
     * Does nothing on start; all work happens per call in PluginTestFunction.
     */
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }

    /**
     * Entry point called from the page. array[0] is the callback id and array[1] is JSON text
     * holding an integer type plus that type's fields, for example ["cb1",
     * "{"type":6,"show":true}"]. A missing or mistyped field raises JSONException, which is only
     * printed, so the page gets no callback. Types not listed, such as 9 or 18, reach default and
     * do nothing.
     */
    public void PluginTestFunction(IWebview pWebview, JSONArray array) {
        JSONObject objType = null;
        JSONArray tasks = null;
        // The id is stored before parsing, so even a request that then fails replaces the previous
        // id.
        mCallBackID = array.optString(0);
        L.e("TAG", "JsHelper.pWebview:" + pWebview + "      JsHelper.callBackID:" + mCallBackID);
        L.e("TAG", "array.optString(1):" + array.optString(1));
        String str = array.optString(1);
        try {
            // If the second element is absent, optString gives an empty string, which also fails
            // to parse here and ends the call.
            objType = new JSONObject(str);

        // 类型
            int type = objType.getInt("type");
            L.e("TAG", "objType.getInt()  type:" + type);
            switch (type) {
                // Answers at once with a one-element array. The element is a LocationInfo of type
                // 1 serialized to a JSON string, using the application's last latitude, longitude
                // and address.
                case 1:
                    {
                        tasks = new JSONArray();
                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.setType(1);
                        LocationInfo.Data data = locationInfo.new Data();
                        data.setLatitude(mContext.getLocationLatitude());
                        data.setLongitude(mContext.getLocationLongtitude());
                        data.setAddress(mContext.getLocationAddress());
                        locationInfo.setData(data);
                        String json = JsonUtils.toJson(locationInfo);
                        L.e("TAG", "locationInfo.toString():" + json);
                        tasks.put(json);
                        JSUtil.execCallback(pWebview, mCallBackID, tasks, JSUtil.OK, false);
                    }
                    break;
                // Requires data.start and data.end, each with latitude, longitude and address. A
                // missing key throws before the inner try, so no callback is sent.
                case 2:
                    {
                        L.e("TAG", "objType.getString(\"data\"):" + objType.getString("data"));
                        JSONObject dataJson = objType.getJSONObject("data");
                        tasks = new JSONArray();
                        JSONObject start = dataJson.getJSONObject("start");
                        JSONObject end = dataJson.getJSONObject("end");

                        // 创建导航的请求参数
                        NaviParaOption naviParaOption = new NaviParaOption();
                        // 设置导航起始点，使用百度经纬度坐标系，BD09LL
                        naviParaOption.startPoint(new LatLng(start.getDouble("latitude"), start.getDouble("longitude")));
                        // 设置出发点名称
                        naviParaOption.startName(start.getString("address"));
                        // 设置导航终点，使用百度经纬度坐标系，BD09LL
                        naviParaOption.endPoint(new LatLng(end.getDouble("latitude"), end.getDouble("longitude")));
                        // 设置终点名称
                        naviParaOption.endName(end.getString("address"));

                        // Every outcome inside this block answers the page. It sends true with OK
                        // when navigation opens, and false with ERROR when the Baidu Map app is
                        // absent or the call throws.
                        try {
                            boolean isInstallBaidu = CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap");
                            if (!isInstallBaidu) {
                                T.showLong(mContext, R.string.toast_uninstall_baidu_map_app);
                                tasks.put(false);
                                JSUtil.execCallback(pWebview, mCallBackID, tasks, JSUtil.ERROR, false);
                                // Leaves the whole method after the ERROR callback, without
                                // opening navigation.
                                return;
                            }
                            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, mContext);
                            tasks.put(true);
                            JSUtil.execCallback(pWebview, mCallBackID, tasks, JSUtil.OK, false);
                        } catch (BaiduMapAppNotSupportNaviException e) {
                            e.printStackTrace();
                            tasks.put(false);
                            JSUtil.execCallback(pWebview, mCallBackID, tasks, JSUtil.ERROR, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            tasks.put(false);
                            JSUtil.execCallback(pWebview, mCallBackID, tasks, JSUtil.ERROR, false);
                        }
                    }
                    break;
                // Opens the parking map in indoor mode with mapType 02. No callback is sent; only
                // the webview is saved.
                case 3:
                    mWebview = pWebview;
                    JSONObject dataJson = objType.getJSONObject("data");

                    Intent intent = new Intent(mContext, ParkingShowActivity.class);
                    // The two words are searched for in the whole request text, but the values are
                    // read from data. The map opens without coordinates when either word is
                    // absent.
                    if (objType.toString().contains("latitude") && objType.toString().contains("longitude")) {
                        double latitude = dataJson.getDouble("latitude");
                        double longitude = dataJson.getDouble("longitude");
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                    }
                    intent.setAction("event_indoor_action");
                    intent.putExtra("mapType", "02");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                // Same flow as type 3, but for outdoor mode with mapType 01 and the outside
                // action.
                case 4:
                    mWebview = pWebview;
                    JSONObject dataJson1 = objType.getJSONObject("data");

                    Intent intent1 = new Intent(mContext, ParkingShowActivity.class);
                    if (objType.toString().contains("latitude") && objType.toString().contains("longitude")) {
                        double latitude = dataJson1.getDouble("latitude");
                        double longitude = dataJson1.getDouble("longitude");
                        intent1.putExtra("latitude", latitude);
                        intent1.putExtra("longitude", longitude);

                    }
                    intent1.setAction("event_outside_action");
                    intent1.putExtra("mapType", "01");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                    break;
                // Saves the page and id as the launch pair, which getLanuchWebview and
                // getLanuchCallBackID expose. It then posts a visibility event with no tab
                // setting.
                case 5:
                    lanuchWebview = pWebview;
                    lanuchCallBackID = mCallBackID;

                    JsEvent jsEvent = new JsEvent();
                    jsEvent.setEvent("event_visibility_action");
                    EventBus.getDefault().post(jsEvent);
                    break;
                // Posts the red point event with the page's show flag; a missing or non-boolean
                // show throws JSONException.
                case 6:
                    boolean show = objType.getBoolean("show");
                    JsEvent jsEvent1 = new JsEvent();
                    jsEvent1.setEvent("event_red_point_visibility_action");
                    jsEvent1.setShow(show);
                    EventBus.getDefault().post(jsEvent1);
                    break;
                // Posts the same event name as type 5, but carries the showTab flag and saves no
                // webview.
                case 7:
                    JsEvent jsEvent2 = new JsEvent();
                    jsEvent2.setEvent("event_visibility_action");
                    boolean showTab = objType.getBoolean("showTab");
                    jsEvent2.setShowTab(showTab);
                    EventBus.getDefault().post(jsEvent2);
                    break;
                // Passes the data text unchanged to PaymentActivity as chargeJson. The saved
                // payment pair is exposed through its getters for a later reply.
                case 8:
                    paymentWebview = pWebview;
                    paymentCallBackID = mCallBackID;
                    String json = objType.getString("data");
                    L.e("TAG", "objType.getString(\"data\"):" + json);

                    Intent intent2 = new Intent(mContext, PaymentActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("chargeJson", json);
                    mContext.startActivity(intent2);
                    break;
                // Both types open the image picker and pass the type number, 10 or 11, as the type
                // extra.
                case 10:
                case 11:
                    imagePickerCallBackID = mCallBackID;
                    imagePickerWebview = pWebview;
                    Intent intent3 = new Intent(mContext, ImagePickerActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.putExtra("type", type);
                    mContext.startActivity(intent3);
                    break;
                // Answers at once with a JsEvent whose data field holds the MapUtils distance
                // between start and end as text. String.valueOf turns a double such as 123.4 into
                // "123.4".
                case 12:
                    {
                        L.e("TAG", "objType.getString(\"data\"):" + objType.getString("data"));
                        JSONObject dataJson4 = objType.getJSONObject("data");
                        tasks = new JSONArray();
                        JSONObject start = dataJson4.getJSONObject("start");
                        JSONObject end = dataJson4.getJSONObject("end");

                        LatLng startLatLng = new LatLng(start.getDouble("latitude"), start.getDouble("longitude"));
                        LatLng endLatLng = new LatLng(end.getDouble("latitude"), end.getDouble("longitude"));
                        // 获取地图点距离
                        double latLngDistance = MapUtils.getLatLngDistance(startLatLng, endLatLng);
                        JsEvent jsEvent3 = new JsEvent();
                        jsEvent3.setData(String.valueOf(latLngDistance));

                        tasks.put(JsonUtils.toJson(jsEvent3));
                        JSUtil.execCallback(pWebview, mCallBackID, tasks, JSUtil.OK, false);
                    }
                    break;
                // Opens SignPayActivity with the data string as its url. The webview is saved, but
                // no separate callback id is kept for this type.
                case 13:
                    mWebview = pWebview;
                    L.e("TAG", "objType.getString(\"data\"):" + objType.getString("data"));
                    Intent intent5 = new Intent(mContext, SignPayActivity.class);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent5.putExtra("url", objType.getString("data"));
                    mContext.startActivity(intent5);
                    break;
                // Opens the parking search with action "js" and saves the search callback id,
                // which getSearchCallBackID exposes.
                case 14:
                    mWebview = pWebview;
                    searchCallBackID = mCallBackID;
                    Intent intent6 = new Intent(mContext, SearchParkingActivity.class);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent6.putExtra("action", "js");
                    mContext.startActivity(intent6);
                    break;
                // Keys are stored upper-cased, so "abc" and "ABC" share one entry. add and update
                // write the value, or an empty string when value is absent. remove writes an empty
                // string and marks the app as logged out. get changes nothing. Preferences are
                // reloaded after every operation, including unknown ones.
                case 15:
                    String key = objType.getString("key");
                    String operation = objType.getString("operation");
                    String value = "";
                    if (objType.has("value")) {
                        value = objType.getString("value");
                    }
                    if (operation == null || key == null) {
                        return;
                    }
                    String upperCaseKey = key.toUpperCase();
                    switch (operation) {
                        case "add":
                        case "update":
                            PreferencesUtils.putAppString(mContext, upperCaseKey, value);
                            break;
                        case "get":
                            break;
                        case "remove":
                            PreferencesUtils.putAppString(mContext, upperCaseKey, "");
                            mContext.setIsLogin(false);
                            break;
                    }
                    GlobalApplication.reloadPreferences();
                    break;
                // Posts a close request for the web app; nothing is sent back to the page.
                case 16:
                    EventBus.getDefault().post(new WebAppCloseEvent(true));
                    break;
                // The index arrives as a string and is parsed to an int. A non-numeric index
                // throws NumberFormatException, which the JSONException handler below does not
                // catch.
                case 17:
                    String index = objType.getString("index");
                    EventBus.getDefault().post(new MoreCloseEvent(Integer.valueOf(index)));
                    break;
                case 19:
                    // 微信分享
                    wxShareWebView = pWebview;
                    wxSharecallBackID = mCallBackID;
                    // The whole data object is forwarded as JSON text. The saved pair is exposed
                    // through getWxShareWebView and getWxSharecallBackID.
                    JSONObject wxObj = objType.getJSONObject("data");
                    EventBus.getDefault().post(new WechatShareEvent(wxObj.toString()));
                    break;
                // This type has its own catch for every exception, so a missing field only prints
                // a trace and the screen does not open. Latitude and longitude must be numbers,
                // and address, name, phone and isAppScanPay must all be present.
                case 20:
                    try {
                        engagedWebview = pWebview;
                        JSONObject ObjEngaged = objType.getJSONObject("data");
                        Intent intent7 = new Intent(mContext, SpeciallyEngagedActivity.class);
                        double latitude = ObjEngaged.getDouble("latitude");
                        double longitude = ObjEngaged.getDouble("longitude");
                        intent7.putExtra("latitude", latitude);
                        intent7.putExtra("longitude", longitude);
                        intent7.putExtra("address", ObjEngaged.getString("address"));
                        intent7.putExtra("name", ObjEngaged.getString("name"));
                        intent7.putExtra("phone", ObjEngaged.getString("phone"));
                        intent7.putExtra("isAppScanPay", ObjEngaged.getString("isAppScanPay"));
                        intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                  break;
                // Opens the bundled viewer.html asset in WebViewActivity. The given url is
                // appended after file= without encoding, false is passed for the back flag and
                // true for the title flag.
                case 24:
                    {
                        JSONObject urlObj = objType.getJSONObject("data");
                        String url = "file:///android_asset/viewer.html?file=" + urlObj.getString("url");
                        Intent intent8 = new Intent();
                        intent8.setClass(mContext, WebViewActivity.class);
                        intent8.putExtra("WEBVIEW_URL_INTENT", url);
                        intent8.putExtra("WEBVIEW_CAN_BANCK_INTENT", false);
                        intent8.putExtra("WEBVIEW_UPDATE_TITLE_NAME", true);
                        intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent8);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
