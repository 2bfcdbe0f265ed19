package offerwall;

/**
 * Defers delivery of the captured callback and error to PageLoadTask.postError until run()
 * executes.
 */
public final class ErrorRunnable implements Runnable {

    public final Throwable error;
    private final PageCallback pageCallback;

    public ErrorRunnable(PageCallback pageCallback, Throwable error) {
        this.pageCallback = pageCallback;
        this.error = error;
    }

    @Override
    public final void run() {
        OfferwallLoader.PageLoadTask.postError(this.pageCallback, this.error);
    }
}
