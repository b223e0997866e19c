/*
 * Routes permission results to ParkingShowActivity. Request code 1 calls requestSdcardSuccess when
 * granted and requestSdcardFailed when denied; any other code does nothing.
 */
package com.galsatix.hzbc.activity;

import com.zhy.m.permission.PermissionProxy;

// Target类的代理类.

public class ParkingShowActivity$$PermissionProxy implements PermissionProxy<ParkingShowActivity> {

  @Override
  public void grant(ParkingShowActivity source, int requestCode) {
    switch (requestCode) {
      case 1:
          source.requestSdcardSuccess();
          break;
    }
  }

  @Override
  public void denied(ParkingShowActivity source, int requestCode) {
    switch (requestCode) {
        case 1:
            source.requestSdcardFailed();
            break;
    }
  }

  /**
   * No request code ever asks for a rationale, so rationale() has nothing to dispatch.
   */
  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      default:
          return false;
    }
  }

  @Override
  public void rationale(ParkingShowActivity source, int requestCode) {
    switch (requestCode) {
      
    }
  }
}
