// Stand-in for the Baidu location client (a device): asks Android's LocationManager for updates on the enabled
// providers and hands each fix to the registered listeners as a BDLocation, the address from the places list.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager mLocationManager;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            BDLocation location = new BDLocation();
            // Coordinates are passed on as Android reports them, and the coorType option is never
            // read, unlike the SDK, which converts each fix to the coordinate system asked for,
            // such as bd09ll.
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            location.radius = fix.getAccuracy();
            location.direction = fix.getBearing();
            PoiInfo place = mOption.isNeedAddress ? Places.nearest(new LatLng(fix.getLatitude(), fix.getLongitude())) : null;
            if (place != null) {
                location.addrStr = place.address;
                location.province = place.province;
                location.city = place.city;
            }
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /** Without the location permission a provider gives no fixes, as the SDK reports none. */
    public void start() {
        for (String provider : mLocationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider) || (!mOption.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
                continue;
            }
            try {
                // scanSpan goes to Android as the minimum time between fixes, so 0 still gives
                // repeated fixes, unlike the SDK, where a span under 1000 ms asks for a single
                // fix.
                mLocationManager.requestLocationUpdates(provider, mOption.scanSpan, 0, mUpdates, Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        mLocationManager.removeUpdates(mUpdates);
    }
}
