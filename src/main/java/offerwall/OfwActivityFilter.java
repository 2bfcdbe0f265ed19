/*
 * Wraps this test as a stateless Kotlin Function1 singleton: the untyped invoke casts its argument
 * to Activity and hands it to the typed invoke, which returns a Boolean.
 */
package offerwall;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;

import co.vellezo.offerwall.ui.activity.OfwDetailActivity;
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;

/**
 * Tells whether an activity is one of the offerwall screens or the manager's temporary activity.
 */
final class OfwActivityFilter extends Lambda implements Function1 {
    public static final OfwActivityFilter INSTANCE = new OfwActivityFilter();

    OfwActivityFilter() {
        // Arity one, matching the single argument of invoke.
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // A non-Activity argument throws ClassCastException here, and null fails the parameter
        // check in the typed overload.
        return invoke((Activity) o);
    }

    public final Boolean invoke(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (
                activity instanceof OfwListActivity
                        || activity instanceof OfwDetailActivity
                        || activity instanceof OfwDetailWebViewActivity
                        || activity instanceof OfwSupportActivity
        ) {
            return true;
        }
        // With no shared manager, the comparison is against null, which gives false for the
        // non-null activity.
        OfferwallManager shared = OfferwallManager.getShared();
        return Intrinsics.areEqual(activity, shared == null
                ? null
                : shared.getTempActivity());
    }
}
