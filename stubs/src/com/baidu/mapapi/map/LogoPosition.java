// Stand-in for the Baidu map logo position (spelled as the SDK spells it).
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom
}
