// Replacement for Fresco's SimpleDraweeView (see Fresco): an ImageView whose controller's image is
// loaded by Universal Image Loader; nothing loads while that isn't set up.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null controller throws here, while Fresco's view accepts null.
     */
    public void setController(AbstractDraweeController controller) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(controller.getUri().toString(), this);
        }
    }
}
