/*
 * Each helper builds an AlphaAnimation, starts it on the given view and returns it. The view's
 * final visibility is set in the same call, so callers need no animation listener to show or hide
 * it.
 */
package com.synera.android.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades views in and out. Each method sets the view's visibility at once and starts the fade on
 * it; the returned animation lets callers collect the fades in an AnimationSet.
 */
public class AnimationUtil {

    /**
     * Milliseconds, shared by the fade-in and both fade-outs so they match.
     */
    private static final long FADE_DURATION = 300;

    public static Animation createFadeInAnimation(View view) {
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION);
        // Made visible before the fade starts, because a GONE view would not draw the animation.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
        return fadeIn;
    }

    /**
     * Fades the view out and leaves it GONE; the parent keeps drawing it until the fade ends.
     */
    public static Animation createFadeOutAnimation(View view) {
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
        return fadeOut;
    }

    /**
     * Like createFadeOutAnimation, but the view stays in the layout as INVISIBLE.
     */
    public static Animation createFadeOutAnimationInVisible(View view) {
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION);
        view.startAnimation(fadeOut);
        // INVISIBLE keeps the view's space, so neighbouring views do not move when the fade ends.
        view.setVisibility(View.INVISIBLE);
        return fadeOut;
    }
}
