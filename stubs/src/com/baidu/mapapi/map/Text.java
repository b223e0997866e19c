// Stand-in for the Baidu map text overlay (only used as a list type here).
package com.baidu.mapapi.map;

public class Text extends Overlay {
}
