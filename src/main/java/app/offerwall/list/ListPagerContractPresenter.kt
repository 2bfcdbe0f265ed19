package app.offerwall.list

import androidx.fragment.app.Fragment
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab

/**
 * Presenter of the pager screen: tabs, the first selection, one page per tab, popups and the
 * impressions of all pages.
 */
interface ListPagerContractPresenter {
    var cachedAdList: List<Ad>?
    var selectedTagSlug: String?
    var selectedTabSlug: String
    var isPopupShow: Boolean
    var tabList: MutableList<Tab>?

    fun getOfwListView(position: Int): Fragment

    fun impression(ad: Ad, tabSlug: String, tagSlug: String)

    fun loadData()

    fun loadData(tabSlug: String)

    fun onClear()

    fun showPopup()

    fun subscribe()

    fun unsubscribe()
}
