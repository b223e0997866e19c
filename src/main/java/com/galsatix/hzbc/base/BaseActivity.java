/*
 * Gives subclasses the root view of their custom title bar through viewTitleBar once
 * setCustomTitleBar has run.
 */
package com.galsatix.hzbc.base;

import android.view.View;
import android.view.ViewGroup;

import com.galsatix.jsjklibrary.R;
import com.galsatix.jsjklibrary.activity.BaseJSJKActivity;

/**
 * 搜索类界面的基类，子类可通过viewTitleBar访问自定义标题栏里的控件
 */
public abstract class BaseActivity extends BaseJSJKActivity {
    protected View viewTitleBar;

    @Override
    protected void setCustomTitleBar(int id) {
        super.setCustomTitleBar(id);
        // The library call is expected to place the bar layout inside ll_titlebar, so its first
        // child is the bar's root. viewTitleBar stays null until this runs.
        viewTitleBar = ((ViewGroup) findViewById(R.id.ll_titlebar)).getChildAt(0);
    }
}
