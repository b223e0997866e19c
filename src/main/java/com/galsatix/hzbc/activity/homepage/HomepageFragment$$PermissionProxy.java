/*
 * Routes permission results for HomepageFragment by request code: code 0 maps a grant to
 * requestSdcardSuccess and a denial to requestSdcardFailed, other codes are ignored, and
 * needShowRationale always returns false.
 */
package com.galsatix.hzbc.activity.homepage;

import com.zhy.m.permission.PermissionProxy;

public class HomepageFragment$$PermissionProxy implements PermissionProxy<HomepageFragment> {
  @Override
  public void grant(HomepageFragment fragment, int requestCode) {
    switch (requestCode) {
      case 0:
        fragment.requestSdcardSuccess();
        break;
    }
  }

  @Override
  public void denied(HomepageFragment fragment, int requestCode) {
    switch (requestCode) {
      case 0:
        fragment.requestSdcardFailed();
        break;
    }
  }

  @Override
  public void rationale(HomepageFragment fragment, int requestCode) {
    switch (requestCode) {
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
    }
    return false;
  }
}
