/*
 * Sends every touch event to a GestureDetector before normal dispatch, and turns its flings into
 * one of four listener calls. A fling counts only along its larger axis, and only if on that axis
 * it covers at least 100 px and moves at least 100 px per second. Otherwise nothing is reported.
 * The layout reports an event as handled when either a child or the detector takes it.
 */
package com.bridelio.picaplay.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that reports flings over it as swipes in four directions; the children
 * still get their taps.
 */
public class SwipeConstraintLayout extends ConstraintLayout {

    public interface OnSwipeListener {
        void swipeLeft();
        void swipeRight();
        void swipeDown();
        void swipeUp();
    }

    /**
     * Both limits are in the detector's units: pixels for distance and pixels per second for
     * velocity.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private OnSwipeListener listener;
    private final GestureDetector detector;

    public SwipeConstraintLayout(Context context) {
        this(context, null);
    }

    public SwipeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is dropped when no listener is set or when either end event is missing.
                if (listener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Ties, where |dx| equals |dy|, go to the vertical branch. For example, dx = -150,
                // dy = 40 and velocityX = -800 pass both limits and call swipeLeft.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                        return false;
                    }
                    if (dx < 0) {
                        listener.swipeLeft();
                    } else {
                        listener.swipeRight();
                    }
                } else {
                    if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
                        return false;
                    }
                    // Screen y grows downward, so a negative dy is an upward swipe.
                    if (dy < 0) {
                        listener.swipeUp();
                    } else {
                        listener.swipeDown();
                    }
                }
                return true;
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector claims the down event, so the rest of the gesture reaches this layout.
        boolean gesture = detector.onTouchEvent(ev);
        // Normal dispatch runs whatever the detector returned, so a fling over a child is both
        // reported here and delivered to the child.
        return super.dispatchTouchEvent(ev) || gesture;
    }
}
