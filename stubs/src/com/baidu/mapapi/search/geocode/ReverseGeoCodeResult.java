// Stand-in for the Baidu reverse geocode result: the asked point and the city of the nearest known place.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    final AddressComponent addressDetail = new AddressComponent();

    public static class AddressComponent {
        public String city;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
