/*
 * Shows centered toasts through one static Toast that every method reuses. The first call creates
 * it with that call's context and centers it; later calls only change its text and duration, so
 * the context they pass is not used. CharSequence overloads skip empty messages, while int
 * overloads take a string resource id and have no such check. hideToast cancels the current toast
 * but keeps the instance for reuse.
 */
package jst.com.paylibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galsatix.jsjklibrary.utils.StringUtils;

/**
 * Toast提示
 */
public class T {

    /**
     * Created lazily by the first show call and never cleared here, so it keeps the context from
     * that first call.
     */
    private static Toast toast;

    public static void showShort(Context context, CharSequence message) {
        // Messages that StringUtils.isEmpty rejects are dropped without showing the toast or
        // changing it.
        if (!StringUtils.isEmpty(message)) {
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                // Gravity is set only on creation; reuse keeps the centered position.
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                // Reusing the toast: the text and the duration change.
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * Here message is a string resource id, passed to makeText or setText(int), and it is shown
     * without an emptiness check.
     */
    public static void showShort(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(Context context, CharSequence message) {
        if (!StringUtils.isEmpty(message)) {
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    public static void showLong(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * duration is passed through unchanged, so callers should supply Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (!StringUtils.isEmpty(message)) {
            if (toast == null) {
                toast = Toast.makeText(context, message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(message);
                toast.setDuration(duration);
            }
            toast.show();
        }
    }

    public static void show(Context context, int message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * 隐藏toast框
     */
    public static void hideToast() {
        if (toast != null) {
            // Cancelling leaves toast set, so the next show call reuses this same instance.
            toast.cancel();
        }
    }

}
