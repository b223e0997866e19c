// Stand-in for the Baidu map icon: holds the drawable resource id (nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void recycle() {
    }
}
