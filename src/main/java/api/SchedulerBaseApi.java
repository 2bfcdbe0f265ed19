/*
 * Base class for the API singletons that supplies the transformer each of them uses. Requests
 * subscribe on the io scheduler and emit on the Android main thread, so callers can touch the UI
 * in their callbacks.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class SchedulerBaseApi {
    protected final ObservableTransformer ioMainTransformer() {
        // Returns a new transformer on each call, and each one applies the same two scheduler
        // steps.
        return observable -> applySchedulers(observable);
    }

    // Subscribes on the io scheduler and delivers results on the Android main thread.
    private static final ObservableSource applySchedulers(Observable upstream) {
        Intrinsics.checkNotNullParameter(upstream, "upstream");
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
