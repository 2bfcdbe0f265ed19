/*
 * Drives the offerwall ad list screen: it loads ads and tabs from AdRepository, pushes them into
 * AdListView, and lazily builds one list fragment with its own ListPagerPresenter per tab
 * position. subscribe starts a load and registers a local "postback_complete" receiver that
 * reloads the list, while unsubscribe flushes queued impressions and unregisters that receiver.
 * The first load fetches the full list pager entity with popups, and later loads fetch only ads
 * and tabs. Impressions are deduplicated by tab, tag and ad id until sendImpression posts them as
 * one batch, and every Rx subscription goes into one CompositeDisposable that onClear disposes.
 */
package app.offerwall.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.image.DateUtils
import app.image.Logger
import offerwall.OfferwallManager
import offerwall.UserPreferences
import offerwall.UserPreferences.Companion.UserPrefKey
import api.AdApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.AdRepository
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import listpager.presenter.BaseAdListView
import listpager.presenter.ListPagerPresenter

/**
 * Presenter for the offerwall ad list: retrieves the data and updates the UI as required.
 */
internal class AdListPresenterImpl(
        val repository: AdRepository,
        val view: AdListView,
        private val context: Context
) : ListPagerContractPresenter {

    /**
     * Fragments cached by pager position, so each position's fragment is created once and then
     * reused.
     */
    var mFragmentList: HashMap<Int, BaseAdListView> = HashMap()
    /**
     * Tab presenters by position; applyAdData calls loadData on each of them after every
     * successful load.
     */
    var mPresenterImplList: HashMap<Int, ListPagerPresenter> = HashMap()
    private var popupEntities: List<PopupEntity>? = null
    /**
     * Set by showLoadError and cleared by applyAdData; while it is true, subscribe does not start
     * a load by itself.
     */
    private var loadFailed: Boolean = false
    private var initialLoad = true
    /**
     * Keeps showPrepareView to at most one call for this presenter.
     */
    private var prepareViewShown: Boolean = false

    private val visibleItems = hashMapOf<String, JSONObject>() // (key, value) = (tab slug, tag slug and ad id, Ad JSONObject)

    private val postbackReceiver: BroadcastReceiver
    private val disposables = CompositeDisposable()

    override var cachedAdList: List<Ad>? = null
    override var selectedTagSlug: String? = null
    override var selectedTabSlug: String = "all"
    override var isPopupShow = true
    /**
     * If the new list is null or has no tab whose slug equals selectedTabSlug, the selection falls
     * back to "all" before the view is told; e.g. "games" with tabs all and shop becomes "all".
     */
    override var tabList: MutableList<Tab>? = null
        set(tabList) {
            field = tabList
            if (!tabList.hasSelectedTab()) {
                selectedTabSlug = "all"
            }
            view.updateTabList(field, selectedTabSlug)
        }

    init {
        // Reloads the whole list when a postback completes, but only while registered between
        // subscribe and unsubscribe.
        postbackReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadData()
            }
        }
        view.presenter = this

    }

    /**
     * tabList must already be set and hold the position, otherwise the slug lookup throws; a new
     * fragment comes from the class in OfferwallManager.ofwListFragment through its no-argument
     * constructor.
     */
    override fun getOfwListView(position: Int): Fragment {

        return mFragmentList[position]
                ?: OfferwallManager.ofwListFragment.getDeclaredConstructor().newInstance().also { ofwListView ->
                    ListPagerPresenter(OfferwallManager.repository, ofwListView).also { ofwPresenter ->
                        ofwPresenter.setTabSlug(tabList!![position].slug)

                        // A pending tag selection goes only to the selected tab's presenter and is
                        // then cleared, so it is applied once.
                        if (selectedTagSlug != null && ofwPresenter.getTabSlug() == selectedTabSlug) {
                            ofwPresenter.setSelectedTagSlug(selectedTagSlug!!)
                            selectedTagSlug = null
                        }
                        ofwPresenter.setParentView(view)
                        mPresenterImplList[position] = ofwPresenter
                        mFragmentList[position] = ofwListView
                    }
                }
    }

    /**
     * 광고 노출을 카운트한다.
     *
     * @param ad        노출된 광고 정보
     * @param tabSlug   tab.slug
     * @param tagSlug   tag.slug
     */
    @Throws(JSONException::class)
    override fun impression(ad: Ad, tabSlug: String, tagSlug: String) {

        // For tab "all", tag "new" and ad id 5 the key is "tab_slug:all;tag_slug:new;id:5".
        val key = "tab_slug:$tabSlug;tag_slug:$tagSlug;id:${ad.id}"

        // Only the first impression per key is queued, and repeats are ignored until
        // sendImpression clears the map.
        visibleItems[key] ?: run {
            visibleItems[key] = JSONObject().apply {
                put("id", ad.id)
                put("tab_slug", tabSlug)
                put("tag_slug", tagSlug)
            }
        }
    }

    override fun loadData(tabSlug: String) {
    }

    override fun onClear() {
        disposables.dispose()
    }

    fun sendImpression() {

        val items = visibleItems.values.toList() // HashMap.clear 에서 원본만 clear 되기때문에 복사본을 만든다.
        // Clearing before the request starts means impressions recorded while it runs go into the
        // next batch.
        visibleItems.clear()

        if (items.size > 0) {
            // Results and errors are ignored, and the disposable is kept so that onClear cancels a
            // pending request.
            AdApi.INSTANCE.impression(items)
                    .subscribe({
                    }, {
                    }, {
                    })
                    .also { disposable ->
                        disposables.add(disposable)
                    }
        }
    }

    override fun showPopup() {
        // popupEntities stays null until the first load succeeds, so earlier calls do nothing.
        if (!isPopupShow) return
        popupEntities?.also {
            val today = Date()
            // With no stored value the default 0 gives the epoch as the last show time.
            val lastShowTimeInLong = UserPreferences.getLong(UserPrefKey.POPUP_TODAY_SHOW_AT, 0L)
            val lastShowTime = Date(lastShowTimeInLong)

            if (DateUtils.INSTANCE.daysLeft(lastShowTime, today) < 1) {
                return
            }
            view.showPopup(it)
        }
    }


    override fun subscribe() {
        if (!loadFailed) {
            loadData()
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(postbackReceiver, IntentFilter("postback_complete"))
        // Skipped when either shared or params is null.
        OfferwallManager.shared?.params?.reloadAdvertisingId(context)
    }

    override fun unsubscribe() {
        // Queued impressions are sent before the receiver is removed.
        sendImpression()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(postbackReceiver)
    }

    override fun loadData() {
        // The indicator is turned off in applyAdData or showLoadError, except when the view is no
        // longer added.
        view.setLoadingIndicator(true)

        val subscription = when {
            initialLoad -> {
                // Cleared before the request, so even if the first load fails, later loads use
                // getAds and popupEntities is never set.
                initialLoad = false

                repository.getListPagerEntity("ad_list")
                        .subscribe(
                                {
                                    applyAdData(it.ads, it.tabs)
                                    popupEntities = it.popupEntities

                                    // When the prepare view is hidden, the popup check runs right
                                    // away; otherwise showPopup is left to other callers.
                                    if (OfferwallManager.config.prepareViewHidden) {
                                        showPopup()
                                    }
                                },
                                {
                                    showLoadError(it)
                                }
                        )
            }
            else -> {
                repository.getAds("ad_list")
                        .subscribe(
                                {
                                    applyAdData(it.ads, it.tabs)
                                },
                                {
                                    showLoadError(it)
                                }
                        )
            }
        }

        disposables.add(subscription)
    }

    private fun handleLoadError(e: Throwable) {
        // Only errors that look like localhost or DNS failures get the dialog; every error still
        // reaches the network error view in showLoadError.
        when {
            e.isLocalhostError() -> view.showDnsErrorDialog()
            e.isDnsError() -> view.showDnsErrorDialog()
        }
    }

    private fun Throwable.isDnsError(): Boolean {
        return message?.contains("[::]") == true || message?.contains("0.0.0.0") == true
    }

    /**
     * Checks whether the cause's message mentions localhost.
     */
    private fun Throwable.isLocalhostError(): Boolean {
        return cause?.message?.contains("localhost") == true
    }


    private fun showLoadError(e: Throwable) {
        try {
            // Once the view is detached the error is dropped and loadFailed stays unchanged.
            if (!view.isAdded) return
            view.setLoadingIndicator(false)
            loadFailed = true

            OfferwallManager.offerwallListener?.onError(e)
            handleLoadError(e)
            view.showNetworkErrorView()
        } catch (exception: Exception) {
            Logger.e(exception.message)
        }
    }

    private fun applyAdData(ads: List<Ad>, tabs: List<Tab>) {

        try {
            if (!view.isAdded) return // check to see if this fragment has attached to parent activity.
            view.hideNetworkErrorView()
            view.setLoadingIndicator(false)
            this.loadFailed = false


            // Tabs are taken only from the first successful response, and later responses' tab
            // lists are ignored.
            if (tabList == null) {
                tabList = tabs.toMutableList()
            }
            view.updateAdList(ads)


            if (!OfferwallManager.config.prepareViewHidden) {
                if (!prepareViewShown) {
                    // An ad counts only if it is not completed, has status NONE or NORMAL, and has
                    // call to action enabled; e.g. a normal ad worth 100 plus a completed one
                    // worth 50 gives 100.
                    val targetAds = mutableListOf<Ad>()
                    ads.forEach { ad ->
                        if (!ad.isCompleted && (ad.adStatus == Ad.AdStatus.NONE || ad.adStatus == Ad.AdStatus.NORMAL) && ad.isCallToActionEnabled) {
                            targetAds.add(ad)
                        }
                    }

                    var reward = 0
                    targetAds.forEach { ad ->
                        reward += ad.accumulableReward
                    }

                    view.showPrepareView(reward)
                    prepareViewShown = true
                }
            }

            // Each tab presenter created so far reloads its own list.
            mPresenterImplList.values.forEach { tabPresenter ->
                tabPresenter.loadData()
            }

        } catch (exception: Exception) {
            Logger.e(exception.message)
        }
    }


    /**
     * True only for a non-null list containing a tab whose slug equals selectedTabSlug.
     */
    private fun MutableList<Tab>?.hasSelectedTab(): Boolean {
        return this?.firstOrNull { it.slug == selectedTabSlug } != null
    }
}
