/*
 * A title-less dialog whose layout is picked by the constructor; the success and error dialogs
 * reuse this construction with their own layouts.
 */
package com.galsatix.jsjklibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galsatix.jsjklibrary.R;

/**
 * 加载中提示框：转圈加文字，不给文字时用布局里的默认文字
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        this(context, null);
    }

    public LoadingProgressDialog(Context context, String text) {
        this(context, R.layout.dialog_loading_progress, text);
    }

    protected LoadingProgressDialog(Context context, int layoutId, String text) {
        super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        // The chosen layout must contain tv_loading_msg whenever text is non-null.
        if (text != null) {
            ((TextView) findViewById(R.id.tv_loading_msg)).setText(text);
        }
    }
}
