// Replacement for PromptLibrary's PromptDialog (not on Maven Central): a plain progress dialog
// showing the given text until dismissed.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.ProgressDialog;

public class PromptDialog {
    private final ProgressDialog mDialog;

    public PromptDialog(Activity activity) {
        mDialog = new ProgressDialog(activity);
    }

    public void showLoading(String text) {
        mDialog.setMessage(text);
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
