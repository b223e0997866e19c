/*
 * Hosts a WebAppFragment that fills the screen. The fragment loads WEBAPP_URL and takes the
 * jstExtraData intent extra as its parameter.
 */
package com.galsatix.hzbc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galsatix.hzbc.activity.base.BaseWebAppFragment;
import com.galsatix.hzbc.common.Constants;

/**
 * 5+ WebApp界面（PaySDK.pay打开）：加载本地web应用，参数为jstExtraData
 */
public class SDK_WebApp extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and a second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebAppFragment()).commit();
        }
    }

    public static class WebAppFragment extends BaseWebAppFragment {
        /**
         * Fills the two fields that BaseWebAppFragment reads for the URL and its parameter string.
         */
        @Override
        protected void setWebAppUrlAndParam() {
            mWebAppUrl = Constants.WEBAPP_URL;
            mWebAppParam = getActivity().getIntent().getStringExtra("jstExtraData");
        }
    }
}
