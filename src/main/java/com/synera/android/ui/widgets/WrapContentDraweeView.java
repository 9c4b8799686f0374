/*
 * Loads images through a Fresco controller that carries this view's own listener. When an
 * intermediate or final image arrives, the listener sets the aspect ratio to the image's width
 * over its height. Failures are only logged, labelled with the name given to setCallingClass. Only
 * loads made through setImageURI(Uri, Object) get the listener; a controller set any other way
 * leaves the ratio unchanged.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.synera.android.sharedresources.Logger;

/**
 * A SimpleDraweeView whose height follows the loaded image: once the image is known its aspect
 * ratio is set, so with a fixed width the view wraps the picture.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    private static final String TAG = WrapContentDraweeView.class.getSimpleName();

    /**
     * Holds the class's own simple name until setCallingClass replaces it.
     */
    private String mCallingClass = TAG;

    /**
     * One listener instance serves every load of this view. It reads mCallingClass only when a
     * failure arrives, so a name set after the load started still appears in the log.
     */
    private final ControllerListener<ImageInfo> mListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            updateViewSize(imageInfo);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            updateViewSize(imageInfo);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            Logger.d(TAG, mCallingClass + " image load failed: " + throwable);
        }
    };

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Name of the screen or adapter showing the image, used in failure logs. */
    public void setCallingClass(String callingClass) {
        mCallingClass = callingClass;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Passing the current controller as the old one lets Fresco reuse it for the new URI
        // instead of building a fresh one each time.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(mListener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    private void updateViewSize(ImageInfo imageInfo) {
        // A zero height is skipped to avoid dividing by zero. A 1200 × 800 image gives a ratio of
        // 1.5, so a 300 px wide view becomes 200 px tall.
        if (imageInfo != null && imageInfo.getHeight() > 0)
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
    }
}
