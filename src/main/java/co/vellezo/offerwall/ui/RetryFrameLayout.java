/*
 * Abstract FrameLayout for a view offering a retry action: subclasses decide how the
 * OnRetryListener is stored and fired, while hide() removes the view from layout.
 */
package co.vellezo.offerwall.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class RetryFrameLayout extends FrameLayout {
    public RetryFrameLayout(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public abstract void setOnRetryListener(OnRetryListener onRetryListener);

    public final void hide() {
        setVisibility(GONE);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
