// Stand-in for AltBeacon's BeaconConsumer (a device's beacon service; AltBeacon needs AndroidX, not served here).
package org.altbeacon.beacon;

public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
