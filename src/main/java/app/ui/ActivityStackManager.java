/*
 * Tracks open activities in one static stack reached through a lazily created singleton.
 * addActivity pushes activities, and the other methods look them up, finish them or clear them.
 * Lookups match on the class's simple name and iterate from the oldest entry to the newest.
 */
package app.ui;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStackManager {
    private static Stack activityStack = new Stack();
    private static ActivityStackManager instance;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack();
        }
        // There is no duplicate check, so adding the same activity twice leaves two entries.
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        // Returns the most recently added activity, or null when the stack is empty.
        return !activityStack.empty() ? (Activity) activityStack.lastElement() : null;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes only the first matching entry, and the activity is finished even if it was
            // never added.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAllActivity() {
        try {
            // Finishes activities in insertion order with no exit transition. An exception from
            // any activity ends the loop and skips clear(), which leaves the stack as it was.
            Iterator it = activityStack.iterator();
            while (it.hasNext()) {
                Activity activity = (Activity) it.next();
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            activityStack.clear();
        } catch (Exception unused) {
        }
    }

    public Activity FindActivity(String className) {
        Activity activity = null;
        try {
            Iterator it = activityStack.iterator();
            do {
                if (!it.hasNext()) break;
                Activity temp = (Activity) it.next();
                // The match is on the exact simple name. The oldest match is returned, or null if
                // none matches.
                if (temp.getClass().getSimpleName().equals(className)) {
                    activity = temp;
                    break;
                }
            } while (true);

        } catch (Exception unused) {
        }
        return activity;
    }

    public boolean isFindActivity(String className) {
        boolean result = false;
        try {
            Iterator it = activityStack.iterator();
            do {
                if (!it.hasNext()) break;
                if (((Activity) it.next()).getClass().getSimpleName().equals(className)) {
                    result = true;
                    break;
                }
            } while(true);

        } catch (Exception unused) {
        }
        return result;
    }
}
