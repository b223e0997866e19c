// Stand-in for the Baidu POI search (a map server): places of the places list whose name or address holds the keyword,
// those in the asked city first (others only without the city limit), one page delivered on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * Unlike Baidu's online search, the keyword is matched only as a plain substring of a place's
     * name or address.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (PoiInfo place : Places.all()) {
            if (place.name.contains(option.keyword) || place.address.contains(option.keyword)) {
                (place.city.equals(option.city) ? found : elsewhere).add(place);
            }
        }
        if (!option.cityLimit) {
            found.addAll(elsewhere);
        }
        final PoiResult result = new PoiResult();
        int from = option.pageNum * option.pageCapacity;
        if (from >= found.size()) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** No result is delivered after this. */
    public void destroy() {
        mListener = null;
    }
}
