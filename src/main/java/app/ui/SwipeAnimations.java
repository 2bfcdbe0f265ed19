/*
 * Slides a view horizontally into its resting place over 250 ms, from the left in animateSwipeLeft
 * and from the right in animateSwipeRight.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.view.View;

public class SwipeAnimations {

    public static void animateSwipeLeft(View view) {
        ObjectAnimator translationLeft1 = ObjectAnimator.ofFloat(view, "translationX", (float)view.getWidth(), 0.0f);
        // A zero-duration animator. The 250 ms one below runs from -width to 0, so the view enters
        // from the left.
        translationLeft1.setDuration(0L);
        translationLeft1.start();
        ObjectAnimator translationLeft2 = ObjectAnimator.ofFloat(view, "translationX", (float)(-view.getWidth()), 0.0f);
        translationLeft2.setDuration(250L);
        translationLeft2.start();
    }

    public static void animateSwipeRight(View view) {
        // Mirror of animateSwipeLeft: the 250 ms animator runs from +width to 0, so the view
        // enters from the right.
        ObjectAnimator translationRight1 = ObjectAnimator.ofFloat(view, "translationX", (float)(-view.getWidth()), 0.0f);
        translationRight1.setDuration(0L);
        translationRight1.start();
        ObjectAnimator translationRight2 = ObjectAnimator.ofFloat(view, "translationX", (float)view.getWidth(), 0.0f);
        translationRight2.setDuration(250L);
        translationRight2.start();
    }
}
