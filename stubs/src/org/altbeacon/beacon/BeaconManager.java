// Stand-in for AltBeacon's BeaconManager (a device's beacon service; AltBeacon needs AndroidX, not served
// here): bind connects the consumer on the main thread as the service would, and reportRangedBeacons,
// which a run calls as the device would, hands each ranged region's matching beacons to the range notifiers.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeaconManager {
    private static BeaconManager sInstance;
    private final Context context;
    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final List<BeaconConsumer> consumers = new ArrayList<>();
    private final List<RangeNotifier> rangeNotifiers = new ArrayList<>();
    private final List<Region> rangedRegions = new ArrayList<>();

    private BeaconManager(Context context) {
        this.context = context;
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        Context app = context.getApplicationContext();
        // A new application context makes a new manager here; AltBeacon keeps its first instance.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new BeaconManager(app);
        }
        return sInstance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public void bind(final BeaconConsumer consumer) {
        consumers.add(consumer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (consumers.contains(consumer)) {
                    consumer.onBeaconServiceConnect();
                }
            }
        });
    }

    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            rangedRegions.clear();
        }
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.add(notifier);
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.clear();
        rangeNotifiers.add(notifier);
    }

    /**
     * Unlike AltBeacon, which throws RemoteException while unbound, this adds the region at any
     * time.
     */
    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
    }

    /** The device's report of the beacons it hears now. */
    public void reportRangedBeacons(Collection<Beacon> beacons) {
        for (Region region : new ArrayList<>(rangedRegions)) {
            List<Beacon> inRegion = new ArrayList<>();
            for (Beacon beacon : beacons) {
                if (region.matchesBeacon(beacon)) {
                    inRegion.add(beacon);
                }
            }
            for (RangeNotifier notifier : new ArrayList<>(rangeNotifiers)) {
                notifier.didRangeBeaconsInRegion(inRegion, region);
            }
        }
    }
}
