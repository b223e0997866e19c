/*
 * Sets up beacon ranging and keeps a shared list of recently seen beacons. initBeaconManager asks
 * for location permission, registers the parser layout once on the application-wide BeaconManager
 * and binds the caller's consumer. The activity passes its permission result to
 * onPermissionRequestLocation. Each ranging result sent to updateBeacons is merged into a static
 * map keyed by major and minor, and entries not seen within the survival time are dropped. Both
 * methods that touch this static state are synchronized on the class.
 */
package com.galsatix.hzbc.activity.findcar.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galsatix.hzbc.activity.findcar.bean.IBeacon;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jst.com.paylibrary.utils.T;

/**
 * iBeacon扫描：建立扫描区域和BeaconManager，汇总每次扫描结果；一个iBeacon在存活时间内没再扫描到就移出列表
 */
public class IBeaconUtil {

    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /** 定位权限的请求码，结果回到Activity.onRequestPermissionsResult */
    public static final int REQUEST_LOCATION = 1;

    /**
     * Keyed by "major:minor". LinkedHashMap keeps first-seen order, and putting an existing key
     * again does not move it.
     */
    private static final Map<String, IBeacon> sBeacons = new LinkedHashMap<String, IBeacon>();
    /**
     * Default survival time in milliseconds, which setIbeaconSurvivalTime replaces.
     */
    private static long sSurvivalMillis = 4000;

    public static Region createRegion(String uuid) {
        // Matches only on the UUID as the first identifier. The null major and minor match any
        // value.
        return new Region(uuid, Identifier.parse(uuid), null, null);
    }

    /**
     * 没有定位权限时先申请，然后按iBeacon格式扫描，并绑定consumer
     */
    public static BeaconManager initBeaconManager(Activity activity, BeaconConsumer consumer) {
        // The permission request is asynchronous, so binding continues right away while the prompt
        // may still be showing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(activity);
        // 管理器是应用内共享的，解析格式只加一次
        if (beaconManager.getBeaconParsers().isEmpty()) {
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        }
        // Binding starts the service connection, and the consumer is notified once it connects.
        beaconManager.bind(consumer);
        return beaconManager;
    }

    public static void onPermissionRequestLocation(Activity activity, int[] grantResults) {
        // Only a denied or cancelled request reaches T.showLong. A grant does nothing here.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            T.showLong(activity, "未获得定位权限，无法扫描车位信标");
        }
    }

    /**
     * 并入本次扫描到的信标，去掉超过存活时间未再扫描到的，返回当前的信标列表
     */
    public static synchronized List<IBeacon> updateBeacons(Collection<Beacon> beacons) {
        // One timestamp is used for the whole pass, so beacons merged now have age 0 and survive
        // the purge below.
        long now = System.currentTimeMillis();
        for (Beacon beacon : beacons) {
            IBeacon iBeacon = new IBeacon();
            iBeacon.major = beacon.getId2().toInt();
            iBeacon.minor = beacon.getId3().toInt();
            iBeacon.rssi = beacon.getRssi();
            iBeacon.accuracy = beacon.getDistance();
            iBeacon.updateTime = now;
            // A beacon seen again replaces its old entry, so rssi and accuracy always hold the
            // latest reading.
            sBeacons.put(iBeacon.major + ":" + iBeacon.minor, iBeacon);
        }
        Iterator<IBeacon> iterator = sBeacons.values().iterator();
        while (iterator.hasNext()) {
            // With the 4000 ms default, a beacon last seen at t=10000 is kept at t=14000, because
            // its age of 4000 is not greater than the limit, and is dropped at t=14001.
            if (now - iterator.next().updateTime > sSurvivalMillis) {
                iterator.remove();
            }
        }
        // Returns a copy, so callers can iterate over it while later scans change the map.
        return new ArrayList<IBeacon>(sBeacons.values());
    }

    public static synchronized void setIbeaconSurvivalTime(int seconds) {
        // Multiplying by 1000L makes the product a long. For example, 5 seconds gives 5000 ms.
        sSurvivalMillis = seconds * 1000L;
    }
}
