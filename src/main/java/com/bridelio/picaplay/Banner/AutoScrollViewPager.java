/*
 * Moves a ViewPager forward on a timer. startAutoScroll posts scrollTask to a main-thread handler
 * after interval milliseconds. While autoScroll stays true, the task reposts itself after each
 * run. stopAutoScroll, which also runs when the view is detached, clears the flag and any pending
 * post.
 */
package com.bridelio.picaplay.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every interval while auto scroll runs.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The delay in milliseconds; setInterval takes effect from the next post onward.
     */
    private long interval = 3000;
    private boolean autoScroll = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Wraps from the last page back to page 0, so with 4 pages, page 3 goes to 0. With
                // no adapter or one page it only reposts.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // Once stopAutoScroll has cleared the flag, the chain ends here instead of reposting.
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing any pending task first means repeated start calls never queue more than one
        // task.
        handler.removeCallbacks(scrollTask);
        autoScroll = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
