/*
 * Counts started activities across the app and reacts to lifecycle events from Android. For
 * activities that OfwActivityFilter accepts, it connects them to AOLumberjack on start,
 * disconnects them on stop, and has OfferwallManager check install packages on each resume. When a
 * stop brings the count to zero, it marks both repository caches dirty and asks the shared
 * manager, if there is one, to send an impression.
 */
package offerwall;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.image.Logger;
import co.vellezo.offerwall.lumberjack.AOLumberjack;
import co.vellezo.offerwall.ui.activity.OfwListActivity;

public final class OfwActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final OfwActivityTracker INSTANCE = new OfwActivityTracker();
    /**
     * Held as a Function1, so invoke returns Object and each use casts the result to Boolean.
     */
    private static final Function1 ofwActivityFilter = OfwActivityFilter.INSTANCE;
    // Number of started activities; reaching zero means the app went to the background.
    private static int startedActivityCount = 0;

    private OfwActivityTracker() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The count rises before the filter runs, so every activity, not only offerwall screens,
        // keeps the app in the foreground.
        startedActivityCount++;
        if ((Boolean) ofwActivityFilter.invoke(activity)) {
            AOLumberjack instance = AOLumberjack.getInstance();
            if (instance != null) {
                instance.connectActivity(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if ((Boolean) ofwActivityFilter.invoke(activity)) {
            OfferwallManager.INSTANCE.checkInstallPackages();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!(activity instanceof OfwListActivity)) {
            OfferwallManager shared = OfferwallManager.getShared();
            Intrinsics.areEqual(activity, shared != null ? shared.getTempActivity() : null);
        }

        startedActivityCount--;
        // Moving between screens keeps the count above zero, because the next activity starts
        // before the previous one stops: for example 1 to 2, then back to 1.
        if (startedActivityCount == 0) {
            Logger.i("cache is dirty - background");
            // Both cache flags are set through OfferwallManager.INSTANCE, while the impression
            // goes through getShared(), which may return null.
            OfferwallManager.INSTANCE.getRepository().setCacheIsDirty(true);
            OfferwallManager.INSTANCE.getRepository().setPlacementCacheIsDirty(true);
            OfferwallManager shared = OfferwallManager.getShared();
            if(shared != null){
                shared.sendImpression();
            }
        }
        // Disconnect runs after the count update, so an offerwall screen that is the last to stop
        // still triggers the cache flags.
        if ((Boolean) ofwActivityFilter.invoke(activity)) {
            AOLumberjack instance = AOLumberjack.getInstance();
            if (instance != null) {
                instance.disconnectActivity(activity, true);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
