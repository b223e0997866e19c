// Stand-in for the Baidu map overlay options base class: makes the overlay the map keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
