// Stand-in for AltBeacon's Region (a device's beacon service; AltBeacon needs AndroidX, not served here):
// the beacons whose ids match the given ones (null matches any).
package org.altbeacon.beacon;

public class Region {
    private final Identifier[] ids;

    /**
     * uniqueId is ignored, so stopping needs this same object; AltBeacon treats regions with equal
     * uniqueId as equal.
     */
    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.ids = new Identifier[] {id1, id2, id3};
    }

    public boolean matchesBeacon(Beacon beacon) {
        Identifier[] beaconIds = {beacon.getId1(), beacon.getId2(), beacon.getId3()};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null && !ids[i].equals(beaconIds[i])) {
                return false;
            }
        }
        return true;
    }
}
