/*
 * Draws one stroked arc whose start angle, length and colour are all computed from the time
 * elapsed since start(). While running, each draw queues one frame callback 16 ms ahead. That
 * callback invalidates the drawable, or its parent view when no callback is set, which produces
 * the next draw. stop() ends the loop by clearing both flags and unscheduling the pending frame.
 * mFrameScheduled keeps extra draws in between from queueing more than one frame.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * A spinning arc that grows and shrinks while it turns, changing colour every turn. Started and
 * stopped by the MaterialProgressBar that shows it.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    private static final int DEFAULT_COLOR = 0xFF3F51B5;
    /**
     * One turn period in milliseconds. During each period the arc grows and shrinks once and the
     * colour advances once.
     */
    private static final long TURN_DURATION = 1333;
    private static final long FRAME_DELAY = 16;
    private static final float SIZE_DP = 40f;
    private static final float STROKE_DP = 3f;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 270f;

    /**
     * View invalidated instead when the drawable has no callback; it may be null.
     */
    private final View mParent;
    private final Paint mPaint;
    private final RectF mArcBounds = new RectF();
    private final int mSize;
    private final float mStrokeWidth;
    /**
     * Never empty, because setColorSchemeColors ignores null or empty arrays. That keeps the
     * modulo in draw valid.
     */
    private int[] mColors = new int[]{DEFAULT_COLOR};
    private boolean mRunning;
    /**
     * True while a frame is queued, so draws that happen before it runs do not queue more.
     */
    private boolean mFrameScheduled;
    private long mStartTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mFrameScheduled = false;
            invalidateSelf();
            if (getCallback() == null && mParent != null)
                mParent.invalidate();
        }
    };

    public MaterialProgressDrawable(Context context, View parent) {
        mParent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        mSize = (int) (SIZE_DP * density + 0.5f);
        mStrokeWidth = STROKE_DP * density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(DEFAULT_COLOR);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
            mPaint.setColor(colors[0]);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insets the arc by one and a half stroke widths so the round-capped stroke stays inside
        // the bounds. With a stroke width of 3, the arc's box sits 4.5 px in from each side of the
        // centred square.
        float inset = mStrokeWidth / 2f + mStrokeWidth;
        float side = Math.min(bounds.width(), bounds.height());
        float left = bounds.centerX() - side / 2f + inset;
        float top = bounds.centerY() - side / 2f + inset;
        mArcBounds.set(left, top, left + side - 2 * inset, top + side - 2 * inset);

        // When stopped, elapsed is 0, which gives rotation 0, a start angle of −90 and a 20-degree
        // sweep. A stopped drawable therefore shows a still arc at twelve o'clock in the first
        // colour.
        long elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTime : 0;
        // Worked example at elapsed 2000 ms: turn is 1 and fraction is 667/1333 ≈ 0.5004. Rotation
        // is (360 + 180.1) × 1.5 ≈ 810.2, so the arc starts at 810.2 % 360 − 90 ≈ 0.2 degrees. The
        // sweep is about 270, and the second colour is used.
        long turn = elapsed / TURN_DURATION;
        float fraction = (elapsed % TURN_DURATION) / (float) TURN_DURATION;
        float rotation = (turn * 360f + fraction * 360f) * 1.5f;
        // The sweep follows |sin(π·fraction)|: 20 degrees at the start of a turn, 270 at its
        // midpoint, and back to 20 as the turn ends.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) Math.abs(Math.sin(Math.PI * fraction));
        mPaint.setColor(mColors[(int) (turn % mColors.length)]);
        canvas.drawArc(mArcBounds, rotation % 360f - 90f, sweep, false, mPaint);

        if (mRunning && !mFrameScheduled) {
            mFrameScheduled = true;
            scheduleSelf(mFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void start() {
        // A repeated start keeps the original start time, so the arc does not jump back.
        if (mRunning)
            return;
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        // Resetting the flag matters because unscheduling removes the frame that would have reset
        // it. Without this, a later start would find the flag still set and never schedule a
        // frame.
        mFrameScheduled = false;
        unscheduleSelf(mFrame);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of its bounds, so whatever is behind it shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
