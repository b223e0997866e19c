/*
 * Lets the ViewPager's swiping be switched off while the app runs. When noScroll is set, both
 * touch hooks return false without calling super, so finger swipes neither turn pages nor are
 * taken away from child views.
 */
package com.galsatix.hzbc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的ViewPager，可关掉手指滑动翻页（只由底部Tab切换）
 */
public class MainCustomViewPager extends ViewPager {
    /**
     * Starts false, so swiping works until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public MainCustomViewPager(Context context) {
        super(context);
    }

    public MainCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
