/*
 * Declares what a pager screen must do for ListPagerContractPresenter: reload, show or hide the
 * error views and popups, refresh tabs and ads, report impressions, and remember whether the
 * splash was shown. Subclasses supply the presenter as a settable property.
 */
package app.offerwall.list

import app.offerwall.ui.BaseOfferwallFragment
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.Tab

/**
 * Base of the pager screens OfwListActivity hosts (OfferwallManager.ofwListPagerFragment).
 */
abstract class AdListView : BaseOfferwallFragment(), AdListParentView {
    abstract override var presenter: ListPagerContractPresenter

    abstract fun reloadData()

    abstract fun showDnsErrorDialog()

    abstract fun showNetworkErrorView()

    abstract fun hideNetworkErrorView()

    abstract fun showPopup(popups: List<PopupEntity>)

    abstract fun showPrepareView(i: Int)

    abstract fun updateTabList(list: List<Tab>?, tabSlug: String)

    abstract fun updateAdList(list: List<Ad>?)

    abstract fun updateImpression()

    abstract fun isSplashShown(): Boolean

    abstract fun setSplashShown(splashShown: Boolean)
}
