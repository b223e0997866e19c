/*
 * Builds a bottom sheet from popup_navigation and shows it inside the constructor, so creating one
 * is enough to display it. Each of its three options hands the tapped view to a single
 * OnItemClickListener, which tells them apart by id.
 */
package com.galsatix.hzbc.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galsatix.hzbc.R;

/**
 * 选择导航用的地图（百度、高德或取消），建好即从屏幕底部弹出；点哪一项交给OnItemClickListener处理
 */
public class NavigationPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    /**
     * Set after construction, when the window is already showing; taps made before that are
     * dropped by the null check in onClick.
     */
    private OnItemClickListener mListener;

    public NavigationPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_navigation, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.tv_open_baidu_navigation).setOnClickListener(this);
        view.findViewById(R.id.tv_open_gaode_navigation).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // 有背景时点外面或按返回键可关掉
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
