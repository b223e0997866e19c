/*
 * The loading dialog built on the success layout; a null text keeps the layout's own message.
 */
package com.galsatix.jsjklibrary.widgets;

import android.content.Context;

import com.galsatix.jsjklibrary.R;

/**
 * 成功提示框
 */
public class LoadingProgressSuccessDialog extends LoadingProgressDialog {

    public LoadingProgressSuccessDialog(Context context) {
        this(context, null);
    }

    public LoadingProgressSuccessDialog(Context context, String text) {
        // This layout needs tv_loading_msg whenever a text is passed.
        super(context, R.layout.dialog_loading_progress_success, text);
    }
}
