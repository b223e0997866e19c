// Stand-in for AltBeacon's BeaconParser (a device's beacon service; AltBeacon needs AndroidX, not served here):
// the device stand-in reports beacons already parsed, so the layout is not needed.
package org.altbeacon.beacon;

public class BeaconParser {
    public BeaconParser setBeaconLayout(String layout) {
        return this;
    }
}
