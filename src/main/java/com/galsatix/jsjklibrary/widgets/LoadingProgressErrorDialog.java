/*
 * The loading dialog built on the error layout; a null text keeps the layout's own message.
 */
package com.galsatix.jsjklibrary.widgets;

import android.content.Context;

import com.galsatix.jsjklibrary.R;

/**
 * 失败提示框
 */
public class LoadingProgressErrorDialog extends LoadingProgressDialog {

    public LoadingProgressErrorDialog(Context context) {
        this(context, null);
    }

    public LoadingProgressErrorDialog(Context context, String text) {
        // This layout needs tv_loading_msg whenever a text is passed.
        super(context, R.layout.dialog_loading_progress_error, text);
    }
}
