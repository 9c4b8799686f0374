// Stand-in for daprlabs' Swipe-Deck (com.daprlabs.cardstack.SwipeDeck): a FrameLayout that shows
// the adapter's views as a stack of cards, the top card last. The top card is dragged sideways
// and let go past a third of the deck's width it leaves to that side, otherwise it springs back;
// swipeTopCardLeft/Right do the same from code. Each leaving card calls the SwipeEventCallback
// with its adapter position, and the next adapter view joins the bottom of the stack;
// cardsDepleted() follows the last card. Views with the ids given to setLeftImage/setRightImage
// fade in on the card as it is dragged towards that side.
package com.daprlabs.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeDeck extends FrameLayout {

    /**
     * Fixed here; Swipe-Deck reads the number of visible cards from its max_visible XML attribute,
     * which this stub ignores.
     */
    private static final int NUMBER_OF_CARDS = 3;
    private static final float ROTATION_DEGREES = 15f;
    private static final int SPRING_BACK_DURATION = 200;
    private static final int RELEASE_SWIPE_DURATION = 200;

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();
    }

    private Adapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillDeck();
        }

        @Override
        public void onInvalidated() {
            fillDeck();
        }
    };
    private SwipeEventCallback mEventCallback;
    private int mLeftImageResource;
    private int mRightImageResource;

    // Cards on screen, bottom first, with the adapter position of each.
    private final List<View> mCards = new ArrayList<>();
    private final List<Integer> mCardPositions = new ArrayList<>();
    private final List<View> mLeavingCards = new ArrayList<>();
    private int mNextAdapterPosition;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeDeck(Context context) {
        this(context, null);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        for (View card : mCards) {
            removeView(card);
        }
        mCards.clear();
        mCardPositions.clear();
        mNextAdapterPosition = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillDeck();
    }

    public void setEventCallback(SwipeEventCallback eventCallback) {
        mEventCallback = eventCallback;
    }

    public void setLeftImage(int imageResource) {
        mLeftImageResource = imageResource;
    }

    public void setRightImage(int imageResource) {
        mRightImageResource = imageResource;
    }

    public void swipeTopCardLeft(int duration) {
        swipeTopCard(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipeTopCard(true, duration);
    }

    private void fillDeck() {
        if (mAdapter == null) {
            return;
        }
        while (mCards.size() < NUMBER_OF_CARDS && mNextAdapterPosition < mAdapter.getCount()) {
            View card = mAdapter.getView(mNextAdapterPosition, null, this);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            FrameLayout.LayoutParams cardParams;
            if (params == null) {
                cardParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            } else {
                cardParams = new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER);
            }
            setSideImageAlpha(card, 0f, 0f);
            // New cards go under the ones already shown.
            addView(card, 0, cardParams);
            mCards.add(0, card);
            mCardPositions.add(0, mNextAdapterPosition);
            mNextAdapterPosition++;
        }
    }

    private View getTopCard() {
        return mCards.isEmpty() ? null : mCards.get(mCards.size() - 1);
    }

    private void swipeTopCard(boolean right, int duration) {
        final View card = getTopCard();
        if (card == null) {
            return;
        }
        final int position = mCardPositions.remove(mCards.size() - 1);
        mCards.remove(mCards.size() - 1);
        mLeavingCards.add(card);

        float distance = Math.max(getWidth(), card.getWidth()) * 1.5f + 1f;
        setSideImageAlpha(card, right ? 0f : 1f, right ? 1f : 0f);
        card.animate()
                .translationX(right ? distance : -distance)
                .rotation(right ? ROTATION_DEGREES : -ROTATION_DEGREES)
                .setDuration(Math.max(duration, 0))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        cardLeft(card, position, right);
                    }
                });
    }

    private void cardLeft(View card, int position, boolean right) {
        mLeavingCards.remove(card);
        removeView(card);
        fillDeck();
        if (mEventCallback != null) {
            if (right) {
                mEventCallback.cardSwipedRight(position);
            } else {
                mEventCallback.cardSwipedLeft(position);
            }
            if (mCards.isEmpty() && mLeavingCards.isEmpty()) {
                mEventCallback.cardsDepleted();
            }
        }
    }

    private void setSideImageAlpha(View card, float leftAlpha, float rightAlpha) {
        if (mLeftImageResource != 0) {
            View left = card.findViewById(mLeftImageResource);
            if (left != null) {
                left.setAlpha(leftAlpha);
            }
        }
        if (mRightImageResource != 0) {
            View right = card.findViewById(mRightImageResource);
            if (right != null) {
                right.setAlpha(rightAlpha);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getTopCard() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = getTopCard();
        if (card == null) {
            return false;
        }
        float dx = ev.getRawX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float width = Math.max(getWidth(), 1);
                    card.setTranslationX(dx);
                    card.setRotation(ROTATION_DEGREES * dx / width);
                    float alpha = Math.min(1f, Math.abs(dx) / (width / 2f));
                    setSideImageAlpha(card, dx < 0 ? alpha : 0f, dx > 0 ? alpha : 0f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dx) > getWidth() / 3f) {
                    swipeTopCard(dx > 0, RELEASE_SWIPE_DURATION);
                } else if (mDragging) {
                    setSideImageAlpha(card, 0f, 0f);
                    card.animate().translationX(0f).rotation(0f).setDuration(SPRING_BACK_DURATION).setListener(null);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
