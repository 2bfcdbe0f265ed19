package offerwall;

/**
 * Defers delivery of the stored callback and result to ListErrorTask.postErrorList until run()
 * executes.
 */
public final class ListErrorRunnable implements Runnable {

    public final X4.K_2 result;
    private final ListCallback listCallback;

    public ListErrorRunnable(ListCallback listCallback, X4.K_2 result) {
        this.listCallback = listCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.ListErrorTask.postErrorList(this.listCallback, this.result);
    }
}
