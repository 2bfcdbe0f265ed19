package offerwall;

/**
 * Defers delivery of the stored callback and result to ListLoadTask.postList until run() executes.
 */
public final class ListLoadRunnable implements Runnable {

    public final X4.K_2 result;
    private final ListCallback listCallback;

    public ListLoadRunnable(ListCallback listCallback, X4.K_2 result) {
        this.listCallback = listCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.ListLoadTask.postList(this.listCallback, this.result);
    }
}
