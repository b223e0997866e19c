/*
 * Routes permission results for MapSurroundFragment: for request code 1 a grant calls
 * requestSdcardSuccess and a denial calls requestSdcardFailed, any other code does nothing, and
 * needShowRationale always returns false, so rationale is never used.
 */
package com.galsatix.hzbc.activity.surround;

import com.zhy.m.permission.PermissionProxy;

public class MapSurroundFragment$$PermissionProxy implements PermissionProxy<MapSurroundFragment> {
    public void grant(MapSurroundFragment target, int requestCode) {
        switch(requestCode) {
            case 1:
                target.requestSdcardSuccess();
                break;
        }
    }

    public void denied(MapSurroundFragment target, int requestCode) {
        switch(requestCode) {
            case 1:
                target.requestSdcardFailed();
                break;
        }
    }

    public boolean needShowRationale(int requestCode) {
        return false;
    }

    public void rationale(MapSurroundFragment target, int requestCode) {
    }
}
