/*
 * Loads a Typeface from the app's assets and writes it by reflection into a named static field of
 * Typeface. Views that fall back to that default afterwards draw with the asset font. Views that
 * already took the old typeface keep it, so the call has to come before they are created.
 */
package com.synera.android.Utils;

import android.content.Context;
import android.graphics.Typeface;

import com.synera.android.sharedresources.Logger;

import java.lang.reflect.Field;

/**
 * Replaces the app-wide default typefaces (Typeface.DEFAULT, SERIF, ...) with a font from assets.
 */
public class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    /**
     * staticTypefaceFieldName is the name of a static Typeface field, e.g. "DEFAULT" or "MONOSPACE";
     * fontAssetName is a path under assets, e.g. "fonts/MyFont.otf".
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    private static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // setAccessible lets the write reach the field even where its declared access would
            // refuse it; the field is static, so the target object passed to set is null.
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            Logger.d(TAG, "No typeface field " + staticTypefaceFieldName);
        } catch (IllegalAccessException e) {
            Logger.d(TAG, "Typeface field " + staticTypefaceFieldName + " cannot be replaced: " + e.getMessage());
        }
    }
}
