package offerwall;

/**
 * Defers delivery of the captured error to PageLoadTask.postError until run() executes.
 */
public final class ErrorRunnable implements Runnable {

    public final Throwable error;

    public ErrorRunnable(PageCallback pageCallback, Throwable error) {
        this.error = error;
    }

    @Override
    public final void run() {
        OfferwallLoader.PageLoadTask.postError(null, this.error);
    }
}
