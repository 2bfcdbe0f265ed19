package offerwall;

/**
 * Defers delivery of the stored result to ListErrorTask.postErrorList until run() executes.
 */
public final class ListErrorRunnable implements Runnable {

    public final X4.K_2 result;

    public ListErrorRunnable(ListCallback listCallback, X4.K_2 result) {
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.ListErrorTask.postErrorList(null, this.result);
    }
}
