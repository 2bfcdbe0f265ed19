package app.offerwall.list

/**
 * The pager screen above the tab pages, whose presenter the pages report to.
 * ListPagerPresenter names it ListPagerView.
 */
interface AdListParentView {
    val presenter: ListPagerContractPresenter
}
