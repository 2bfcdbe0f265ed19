package offerwall;

/**
 * Defers delivery of the stored result to ListErrorTask.NestedTask.postNestedList until run()
 * executes.
 */
public final class NestedErrorRunnable implements Runnable {

    public final X4.K_2 result;

    public NestedErrorRunnable(ListCallback listCallback, X4.K_2 result) {
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.ListErrorTask.NestedTask.postNestedList(null, this.result);
    }
}
