/*
 * Converts Baidu coordinates to Amap ones and opens the Baidu Maps or Amap app on a route from
 * start to end, using a view intent restricted to that app's package.
 */
package com.galsatix.hzbc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsatix.hzbc.bean.LatLonPointBean;
import com.galsatix.hzbc.bean.TipBean;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;

/**
 * 坐标转换与第三方地图导航：百度用BD-09坐标，高德用GCJ-02坐标
 */
public class MapDecryptUtil {

    /**
     * Same value as the constant MapUtils uses for the reverse conversion.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度坐标(BD-09)转火星坐标(GCJ-02)
     */
    public static LatLonPointBean bd_decrypt(LatLonPointBean point) {
        // Removes the fixed offsets first, then corrects the radius and angle in polar form; the
        // result is built with latitude z·sin θ and longitude z·cos θ.
        double x = point.getLongitude() - 0.0065;
        double y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLonPointBean(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * 是否安装了包名为packageName的应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        return CheckApkExistUtils.checkApkExist(context, packageName);
    }

    /**
     * 打开百度地图的路线规划，mode如"driving"
     */
    public static void jumpToBaiduMap(Context context, TipBean start, TipBean end, String mode) {
        // The points are declared as bd09ll, so start and end must be given in Baidu coordinates.
        String uri = "baidumap://map/direction?origin=" + baiduPoint(start)
                + "&destination=" + baiduPoint(end)
                + "&mode=" + mode + "&coord_type=bd09ll&src=" + context.getPackageName();
        startMap(context, uri, "com.baidu.BaiduMap");
    }

    /**
     * 打开高德地图的路线规划，t为出行方式（0驾车）
     */
    public static void jumpToGaodeMap(Context context, TipBean start, TipBean end, int t) {
        // The points go in unchanged, so they must already be in GCJ-02, for example produced by
        // bd_decrypt.
        String uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&slat=" + start.getPoint().getLatitude() + "&slon=" + start.getPoint().getLongitude()
                + "&sname=" + Uri.encode(start.getName())
                + "&dlat=" + end.getPoint().getLatitude() + "&dlon=" + end.getPoint().getLongitude()
                + "&dname=" + Uri.encode(end.getName()) + "&dev=0&t=" + t;
        startMap(context, uri, "com.autonavi.minimap");
    }

    private static String baiduPoint(TipBean tip) {
        // A name "A B" at 30.1, 120.2 becomes "name:A%20B|latlng:30.1,120.2", with latitude first.
        return "name:" + Uri.encode(tip.getName()) + "|latlng:" + tip.getPoint().getLatitude() + "," + tip.getPoint().getLongitude();
    }

    private static void startMap(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // Required when the context is not an Activity; if the target app is missing,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
