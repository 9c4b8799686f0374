// Stand-in for Trinea's android-auto-scroll-view-pager (cn.trinea...AutoScrollViewPager): a
// ViewPager that moves to the next page every interval while auto scroll is on. With cycle on it
// goes back to the first page after the last. A touch stops auto scroll; lifting the finger
// starts it again. It pauses while detached from the window.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 1500;

    private static final int SCROLL_WHAT = 0;

    private long mInterval = DEFAULT_INTERVAL;
    private boolean mIsCycle = true;
    private boolean mIsAutoScroll = false;
    private boolean mIsStopByTouch = false;
    private final Handler mHandler;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCROLL_WHAT && mIsAutoScroll) {
                    scrollOnce();
                    sendScrollMessage(mInterval);
                }
            }
        };
    }

    /**
     * Starts auto scroll; the first move comes after one interval.
     */
    public void startAutoScroll() {
        mIsAutoScroll = true;
        sendScrollMessage(mInterval);
    }

    /**
     * Starts auto scroll; the first move comes after delayTimeInMills.
     */
    public void startAutoScroll(int delayTimeInMills) {
        mIsAutoScroll = true;
        sendScrollMessage(delayTimeInMills);
    }

    public void stopAutoScroll() {
        mIsAutoScroll = false;
        mHandler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setCycle(boolean isCycle) {
        mIsCycle = isCycle;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        mHandler.removeMessages(SCROLL_WHAT);
        mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int totalCount = adapter == null ? 0 : adapter.getCount();
        if (totalCount <= 1) {
            return;
        }
        // This stub only ever steps forward; the library can also be set to the left direction,
        // which steps back and wraps to the last page.
        int nextItem = getCurrentItem() + 1;
        if (nextItem >= totalCount) {
            if (mIsCycle) {
                // Wrapping to the first page never animates in this stub, unlike the library,
                // where it animates unless border animation is turned off.
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoScroll) {
            sendScrollMessage(mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paused while off screen so the handler does not keep a detached pager busy.
        mHandler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
            mIsStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsStopByTouch) {
            mIsStopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
