/*
 * Abstract fragment base that leaves initView and initData empty, so subclasses override only the
 * steps they need.
 */
package com.galsatix.hzbc.activity.base;

import android.os.Bundle;

import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;

public abstract class BaseJSGoodFragment extends BaseJSJKFragment {




    @Override
    public void onResume()
    {
        super.onResume();

    }
    @Override
    protected void initView(Bundle savedInstanceState)
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
    }

}
