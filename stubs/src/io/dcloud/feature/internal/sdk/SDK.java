// Stand-in for DCloud's SDK (host program, not on Maven Central): a real android.webkit.WebView per page,
// with the plugin bridge to the features of assets/data/dcloud_properties.xml (see that file's comment).
// The state listener hears -1 once the view is made and 1 from the view's onPageFinished (under
// Robolectric a run calls shadowOf(webView).getWebViewClient().onPageFinished as the engine would).
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SDK {
    /** Name of the JavaScript interface each web view gets. */
    public static final String BRIDGE = "dcloud";
    private static final Map<String, StandardFeature> sFeatures = new HashMap<>();

    public enum IntegratedMode {
        WEBVIEW, WEBAPP
    }

    /** The stand-in's core holds nothing more to set up. */
    public static void initSDK(ICore core) {
    }

    /** Features are made on their first call (see feature). */
    public static void requestAllFeature() {
    }

    public static IWebview createWebview(Activity activity, String url, String id, IWebviewStateListener listener) {
        return open(activity, url, null, listener, null);
    }

    public static IApp startWebApp(Activity activity, String appPath, String args, IWebviewStateListener listener, IOnCreateSplashView splashView) {
        if (splashView != null) {
            splashView.onCreateSplash(activity);
        }
        return open(activity, appPath, args, listener, splashView);
    }

    public static void attach(ViewGroup group, IWebview webview) {
        group.addView(webview.obtainFrameView().obtainMainView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static Webview open(Activity activity, String url, String args, final IWebviewStateListener listener, final IOnCreateSplashView splashView) {
        final Webview webview = new Webview(new WebView(activity), args);
        webview.view.getSettings().setJavaScriptEnabled(true);
        webview.view.addJavascriptInterface(webview, BRIDGE);
        webview.view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onCallBack(1, webview);
                if (splashView != null) {
                    splashView.onCloseSplash();
                }
            }
        });
        listener.onCallBack(-1, webview);
        webview.view.loadUrl(url);
        return webview;
    }

    /** The feature named in dcloud_properties.xml, made and started on first use. */
    private static synchronized StandardFeature feature(Context context, String name) throws Exception {
        if (sFeatures.isEmpty()) {
            try (InputStream in = context.getAssets().open("data/dcloud_properties.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
                        StandardFeature feature = (StandardFeature) Class.forName(parser.getAttributeValue(null, "value"))
                                .getConstructor().newInstance();
                        feature.onStart(context, null, null);
                        sFeatures.put(parser.getAttributeValue(null, "name"), feature);
                    }
                }
            }
        }
        StandardFeature feature = sFeatures.get(name);
        if (feature == null) {
            throw new IllegalArgumentException("no feature " + name);
        }
        return feature;
    }

    /** A page's web view; page script reaches it as window.dcloud. */
    public static class Webview implements IWebview, IApp, IFrameView {
        private final WebView view;
        private final String args;

        Webview(WebView view, String args) {
            this.view = view;
            this.args = args;
        }

        /** Calls the feature's method (IWebview, JSONArray) with the JSON array text args. */
        @JavascriptInterface
        public void exec(String feature, String method, String args) throws Exception {
            StandardFeature target = feature(view.getContext(), feature);
            target.getClass().getMethod(method, IWebview.class, JSONArray.class).invoke(target, this, new JSONArray(args));
        }

        /** The arguments startWebApp was given, null for createWebview. */
        @JavascriptInterface
        public String getArguments() {
            return args;
        }

        @Override
        public IFrameView obtainFrameView() {
            return this;
        }

        @Override
        public WebView obtainWebview() {
            return view;
        }

        @Override
        public IApp obtainApp() {
            return this;
        }

        @Override
        public void onRootViewGlobalLayout(View rootView) {
        }

        @Override
        public IFrameView obtainWebAppRootView() {
            return this;
        }

        /** The stand-in never stops an app on its own, so the listener is never called. */
        @Override
        public void setIAppStatusListener(IAppStatusListener listener) {
        }

        @Override
        public View obtainMainView() {
            return view;
        }
    }
}
