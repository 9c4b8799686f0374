/*
 * Hosts a MaterialProgressDrawable and drives its animation from the view's lifecycle. Attaching,
 * visibility changes and drawable swaps all go through updateAnimation, which starts the drawable
 * only while the view is attached and shown and stops it otherwise. Detaching stops it directly.
 * Colours set through setColorSchemeResources are resolved once, kept in mColors and applied again
 * to any MaterialProgressDrawable set later.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Circular progress indicator: an ImageView showing a MaterialProgressDrawable, which spins while
 * the view is attached and visible.
 */
public class MaterialProgressBar extends ImageView {

    /**
     * Resolved colour ints, kept so that a replacement drawable receives the same scheme. It stays
     * null until setColorSchemeResources is called.
     */
    private int[] mColors;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drawable already set by the layout's src attribute is kept; only an empty view gets
        // the default spinner.
        if (getDrawable() == null)
            setImageDrawable(new MaterialProgressDrawable(context, this));
    }

    /** Colours of the arc, one per turn. */
    public void setColorSchemeResources(int... colorResIds) {
        // An empty argument list yields an empty array, which applyColors skips, so the drawable
        // keeps its current colours.
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++)
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        mColors = colors;
        applyColors(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        // The outgoing drawable is stopped so it stops scheduling frames once it is no longer
        // shown. Setting the same drawable again does not stop it.
        if (old != drawable && old instanceof Animatable)
            ((Animatable) old).stop();
        super.setImageDrawable(drawable);
        applyColors(drawable);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the superclass detaches, so no frame callback stays queued for a view
        // that has left the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void applyColors(Drawable drawable) {
        if (mColors != null && mColors.length > 0 && drawable instanceof MaterialProgressDrawable)
            ((MaterialProgressDrawable) drawable).setColorSchemeColors(mColors);
    }

    private void updateAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof Animatable))
            return;
        // isShown also checks every ancestor's visibility, so hiding a parent stops the spin as
        // well.
        if (ViewCompat.isAttachedToWindow(this) && isShown())
            ((Animatable) drawable).start();
        else
            ((Animatable) drawable).stop();
    }

    private void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable)
            ((Animatable) drawable).stop();
    }
}
