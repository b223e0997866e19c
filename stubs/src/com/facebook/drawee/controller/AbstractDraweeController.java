// Replacement for Fresco's controller (see Fresco): the image uri that a SimpleDraweeView shows.
package com.facebook.drawee.controller;

import android.net.Uri;

public abstract class AbstractDraweeController {
    private final Uri mUri;

    protected AbstractDraweeController(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
