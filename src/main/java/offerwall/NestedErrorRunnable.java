package offerwall;

/**
 * Defers delivery of the stored callback and result to ListErrorTask.NestedTask.postNestedList
 * until run() executes.
 */
public final class NestedErrorRunnable implements Runnable {

    public final X4.K_2 result;
    private final ListCallback listCallback;

    public NestedErrorRunnable(ListCallback listCallback, X4.K_2 result) {
        this.listCallback = listCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.ListErrorTask.NestedTask.postNestedList(this.listCallback, this.result);
    }
}
