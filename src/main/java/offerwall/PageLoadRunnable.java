package offerwall;

/**
 * Captures page number, request, callback and result so PageLoadTask.postPage can be called later with
 * exactly these values.
 */
public final class PageLoadRunnable implements Runnable {

    public final int currentPage;
    public final X4.I_2 request;
    public final X4.K_2 result;
    private final PageCallback pageCallback;

    public PageLoadRunnable(int currentPage, X4.I_2 request, PageCallback pageCallback, X4.K_2 result) {
        this.currentPage = currentPage;
        this.request = request;
        this.pageCallback = pageCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        OfferwallLoader.PageLoadTask.postPage(this.currentPage, this.request, this.pageCallback, this.result);
    }
}
