// Stand-in for the Baidu navigation error thrown when the Baidu map app is not installed (unchecked, as the callers catch it
// beside Exception).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
