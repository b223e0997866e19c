// Stand-in for a Baidu map point of interest tapped on the map (nothing is drawn, so only a test sends one).
package com.baidu.mapapi.map;

public class MapPoi {
}
