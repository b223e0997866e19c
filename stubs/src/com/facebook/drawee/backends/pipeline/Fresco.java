// Replacement for Fresco's entry point (Fresco 1.x can't start under Robolectric, 2.x needs
// AndroidX): its controllers hand the image on to Universal Image Loader, which the app sets up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /** Nothing to set up: images load through Universal Image Loader. */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
