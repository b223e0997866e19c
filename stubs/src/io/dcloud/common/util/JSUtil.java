// Stand-in for DCloud's JSUtil (host program, not on Maven Central): hands a feature's answer back to
// its page as javascript:dcloudCallback(callbackId, status, args, keepCallback).
package io.dcloud.common.util;

import android.os.Looper;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 0;

    public static void execCallback(IWebview webview, String callbackId, JSONArray args, int status, boolean keepCallback) {
        send(webview, callbackId, args.toString(), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        send(webview, callbackId, JSONObject.quote(message), status, keepCallback);
    }

    private static void send(IWebview webview, String callbackId, String args, int status, boolean keepCallback) {
        final WebView view = webview.obtainWebview();
        final String js = "javascript:dcloudCallback(" + JSONObject.quote(callbackId) + "," + status + "," + args + "," + keepCallback + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.loadUrl(js);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(js);
                }
            });
        }
    }
}
