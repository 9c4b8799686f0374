/*
 * Both builders follow one pattern. Each starts from Fresco's pipeline builder, sets the uri and
 * hands over the view's current controller. It then attaches a listener that logs failures and
 * reports them to CrashReportManager under the caller's tag. The photo variant also passes the
 * final image's width and height to the PhotoDraweeView. The returned controller still has to be
 * set on the view by the caller.
 */
package com.synera.android.Utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.sharedresources.Logger;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Builds Fresco controllers for the app's image views. Failed loads are reported under the
 * caller's tag.
 */
public class FrescoUtils {

    /**
     * A controller that loads uri into draweeView, reusing the view's current controller.
     */
    public static DraweeController getDraweeController(SimpleDraweeView draweeView, Uri uri, final String tag) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(uri);
        // With the old controller given, Fresco can reuse it when the same view is bound again,
        // e.g. a recycled list row, instead of building a new one.
        builder.setOldController(draweeView.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failures stop in this listener: they are logged and reported, and the caller is
                // never told.
                Logger.d(tag, "Image failed: " + throwable);
                CrashReportManager.logFrescoImageFail(tag, throwable);
            }
        });
        return builder.build();
    }

    /**
     * Round images (profile pictures, designer logos).
     */
    public static RoundingParams getRoundingParams() {
        return RoundingParams.asCircle();
    }

    /**
     * Like getDraweeController, and tells the zoomable view the loaded image's size so it can scale.
     */
    public static DraweeController getPhotoViewDraweeController(final PhotoDraweeView photoDraweeView, Uri uri, final String tag) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(uri);
        builder.setOldController(photoDraweeView.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // With no image info there is no size to pass, so the view is left unscaled.
                if (imageInfo == null) {
                    return;
                }
                photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Logger.d(tag, "Image failed: " + throwable);
                CrashReportManager.logFrescoImageFail(tag, throwable);
            }
        });
        return builder.build();
    }
}
