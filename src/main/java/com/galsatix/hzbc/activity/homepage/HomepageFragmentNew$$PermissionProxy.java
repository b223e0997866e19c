package com.galsatix.hzbc.activity.homepage;

import com.zhy.m.permission.PermissionProxy;

/**
 * Routes permission results for request code 0 to this fragment's sdcard callbacks; other codes do
 * nothing.
 */
public class HomepageFragmentNew$$PermissionProxy implements PermissionProxy<HomepageFragmentNew> {
  @Override
  public void grant(HomepageFragmentNew fragment, int requestCode) {
    switch (requestCode) {
      case 0:
        fragment.requestSdcardSuccess();
        break;
    }
  }

  @Override
  public void denied(HomepageFragmentNew fragment, int requestCode) {
    switch (requestCode) {
      case 0:
        fragment.requestSdcardFailed();
        break;
    }
  }

  @Override
  public void rationale(HomepageFragmentNew fragment, int requestCode) {
    switch (requestCode) {
    }
  }

  /**
   * No request code shows a rationale, so this always returns false.
   */
  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
    }
    return false;
  }
}
