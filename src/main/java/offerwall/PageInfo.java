/*
 * Mutable holder for the current page number and the total page count, passed with each page to
 * PageCallback.onPageLoaded. No bounds are checked.
 */
package offerwall;

public final class PageInfo {

    private int currentPage;
    private int totalPage;

    public PageInfo(int currentPage, int totalPage) {
        this.currentPage = currentPage;
        this.totalPage = totalPage;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final int getTotalPage() {
        return this.totalPage;
    }

    public final void setCurrentPage(int i) {
        this.currentPage = i;
    }

    public final void setTotalPage(int i) {
        this.totalPage = i;
    }
}
