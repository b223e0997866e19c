// Stand-in for AltBeacon's RangeNotifier (a device's beacon service; AltBeacon needs AndroidX, not served here).
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
