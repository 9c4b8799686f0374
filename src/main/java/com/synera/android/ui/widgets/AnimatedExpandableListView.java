/*
 * Adds a staggered fade-and-slide to child rows, but only for groups opened through
 * expandGroupWithAnimation. That method writes the group position into the adapter's
 * mAnimatedGroup and then calls expandGroup. While the mark holds, the adapter's final
 * getChildView wraps each row from getRealChildView and starts an animation on it. A runnable
 * posted after the expand clears the mark, so rows bound later for that group appear without
 * animation. None of this happens unless the adapter was passed through setAdapter and is an
 * AnimatedExpandableListAdapter.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can be opened with the child rows sliding and fading in.
 * Its adapter must extend AnimatedExpandableListAdapter and supply the children through
 * getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of each row's fade and slide, in milliseconds; the per-row delay is added separately
     * in createExpandAnimation.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Set only by setAdapter. It is null for any other adapter type, and then both WithAnimation
     * methods just expand or collapse plainly.
     */
    private AnimatedExpandableListAdapter mAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** In a ScrollView, which leaves the height open, the list is as tall as all its rows, not one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED height is replaced by AT_MOST with a very large cap, so the list measures
        // every row instead of reporting a single row. The cap is Integer.MAX_VALUE shifted right
        // by two so that it fits in the size bits a MeasureSpec keeps beside its mode.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps the typed reference the animation methods need to reach mAnimatedGroup. Any other
        // adapter clears it, so a stale animated adapter is never written to.
        if (adapter instanceof AnimatedExpandableListAdapter)
            mAdapter = (AnimatedExpandableListAdapter) adapter;
        else
            mAdapter = null;
    }

    /** Expands the group; its rows animate in as they are first laid out. */
    public boolean expandGroupWithAnimation(final int groupPos) {
        // The mark has to be in place before expandGroup so that children bound for the newly
        // opened group already see it.
        if (mAdapter != null)
            mAdapter.mAnimatedGroup = groupPos;
        boolean expanded = expandGroup(groupPos);
        // Clears the mark once the current UI-thread work has run. The equality check stops this
        // runnable from wiping the mark of a later expandGroupWithAnimation call on another group.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mAdapter.mAnimatedGroup == groupPos)
                    mAdapter.mAnimatedGroup = -1;
            }
        });
        return expanded;
    }

    /** Collapses the group; rows that are still animating in are stopped first. */
    public boolean collapseGroupWithAnimation(int groupPos) {
        // Clearing the mark first means any row of this group that is rebound gets its animation
        // cleared rather than restarted. A mark held for a different group is left alone.
        if (mAdapter != null && mAdapter.mAnimatedGroup == groupPos)
            mAdapter.mAnimatedGroup = -1;
        return collapseGroup(groupPos);
    }

    /**
     * Base for adapters of this list. getChildView and getChildrenCount are final and delegate to
     * the getReal methods, so subclasses supply rows there and the wrapper can add the animation
     * around them.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Position of the group whose rows animate when bound, or -1 for none. Only the enclosing
         * list view writes it.
         */
        private int mAnimatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // A recycled row can still carry an animation from the animated group when it is
            // reused elsewhere, so it is cleared in that case.
            if (groupPosition == mAnimatedGroup) {
                view.startAnimation(createExpandAnimation(childPosition));
            } else if (view.getAnimation() != null) {
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        private Animation createExpandAnimation(int childPosition) {
            // Passing true makes the fade and the slide share one interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            // Moves the row from half its own height above its place down to it, while the alpha
            // part fades it in.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f));
            set.setDuration(ANIMATION_DURATION);
            // Adds 20 ms of delay per row, capped at the tenth row. Row 3 starts after 60 ms; rows
            // 10 and later all start after 200 ms, so every row has settled within 500 ms.
            set.setStartOffset(Math.min(childPosition, 10) * 20L);
            return set;
        }
    }
}
