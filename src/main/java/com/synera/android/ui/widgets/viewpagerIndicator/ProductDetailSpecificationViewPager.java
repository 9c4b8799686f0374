package com.synera.android.ui.widgets.viewpagerIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page, so the product detail tabs take only the room their
 * content needs.
 */
public class ProductDetailSpecificationViewPager extends ViewPager {

    private View mMeasuredChild;

    public ProductDetailSpecificationViewPager(Context context) {
        super(context);
        init();
    }

    public ProductDetailSpecificationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View current = findCurrentChild();
        mMeasuredChild = current;
        if (current == null)
            return;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        current.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = current.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A page added since the last pass had no place yet when it was measured, so a neighbour
        // may have set the height; now that every page is placed, the pager measures again.
        if (findCurrentChild() != mMeasuredChild) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Pages are laid out side by side, each one client width plus the page margin apart, so the
     * current page is the child whose left edge is closest to that offset.
     */
    private View findCurrentChild() {
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        int target = getPaddingLeft() + getCurrentItem() * pageWidth;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || ((LayoutParams) child.getLayoutParams()).isDecor)
                continue;
            int distance = Math.abs(child.getLeft() - target);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }
}
