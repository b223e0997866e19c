/*
 * Extends Volley's ImageLoader only to add a static factory for listeners that hand a loaded
 * bitmap to a CallbackBundle instead of setting the view. The view receives only the default or
 * error resource.
 */
package com.galsatix.jsjklibrary.connective;

import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galsatix.jsjklibrary.common.CallbackBundle;

public class JSImageLoader extends ImageLoader {
    /**
     * Constructs a new ImageLoader.
     * @param queue The RequestQueue to use for making image requests.
     * @param imageCache The cache to use as an L1 cache.
     */
    public JSImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public static ImageListener getImageListener(final ImageView view,
                                      final int defaultImageResId, final int errorImageResId,final CallbackBundle callbackBundle) {
        return new ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A null bitmap comes with the immediate response on a cache miss, so the default
                // image acts as a placeholder. The later real bitmap goes only to callbackBundle,
                // which must not be null.
                if (response.getBitmap() != null) {
                    callbackBundle.callback(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }
}
