/*
 * A full-screen popup from popup_parking_over_time that shows itself centred as soon as it is
 * built and closes from its OK button.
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
 * 停车超时提醒，建好即在屏幕中间弹出，点“知道了”关闭
 */
public class ParkingOverTimePopupWindow extends PopupWindow {

    public ParkingOverTimePopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_parking_over_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().findViewById(R.id.tv_over_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A background, even a transparent one, lets this focusable window close on the back key
        // too; because it fills the screen, there is no outside area to tap.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
