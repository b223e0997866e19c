// Stand-in for the Baidu map overlay base class.
package com.baidu.mapapi.map;

public class Overlay {
}
