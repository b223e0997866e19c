// Stand-in for the Baidu map server's place data: the places list that GeoCoder, PoiSearch and LocationClient answer
// from, read from stubs/places.json (run from the project root) or the file named by the system property baidu.places.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Places {
    private static String sPath;
    private static List<PoiInfo> sPlaces;

    public static synchronized List<PoiInfo> all() {
        String path = System.getProperty("baidu.places", "stubs/places.json");
        if (!path.equals(sPath)) {
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
                List<PoiInfo> places = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiInfo place = new PoiInfo();
                    place.name = o.getString("name");
                    place.address = o.getString("address");
                    place.province = o.getString("province");
                    place.city = o.getString("city");
                    place.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
                    places.add(place);
                }
                sPlaces = places;
                sPath = path;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the places file " + path, e);
            }
        }
        return sPlaces;
    }

    /** The place nearest to the point, or null when the list is empty. */
    public static PoiInfo nearest(LatLng point) {
        PoiInfo best = null;
        double bestDistance = 0;
        for (PoiInfo place : all()) {
            double distance = DistanceUtil.getDistance(point, place.location);
            if (best == null || distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }
}
