package offerwall;

/**
 * Defers delivery of the stored result to ListLoadTask.postList until run() executes.
 */
public final class ListLoadRunnable implements Runnable {

    public final X4.K_2 result;

    public ListLoadRunnable(ListCallback listCallback, X4.K_2 result) {
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.ListLoadTask.postList(null, this.result);
    }
}
