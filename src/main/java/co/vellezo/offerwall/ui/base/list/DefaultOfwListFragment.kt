/*
 * Shows a vertical RecyclerView of ads under a header row of tag tabs and a sort spinner, with an
 * auto-advancing banner ViewPager2 above it, and opens a detail screen when an ad or banner is
 * tapped. The presenter pushes data in through loadData and gets tag, sort and retry actions back
 * through the header listeners and the error view. Ad and help taps go through PublishSubjects
 * throttled to one per second; those subscriptions are made in onResume and cleared in onPause,
 * together with the presenter's own subscription. Banner auto-scroll runs on a three-second ticker
 * held in bannerDisposables, which lives from onAttach to onDestroy and is cleared on onStop or on
 * a drag. Impressions for visible rows are reported when scrolling settles, when data loads and
 * when the fragment becomes visible.
 */
package co.vellezo.offerwall.ui.base.list

import ad.detail.RefreshType
import app.image.Logger
import app.image.ViewExtensions
import app.image.RewardTypeRepository
import app.image.setCurrentItemWithDuration
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.RetryFrameLayout as ErrorView
import listpager.presenter.AdListPresenter
import listpager.presenter.BannerAdapter
import listpager.presenter.BaseAdListView
import offerwall.OfferwallDrawables as VellezoDrawables
import offerwall.OfferwallIds as VellezoIds
import offerwall.OfferwallLayouts as VellezoLayouts
import offerwall.ColorResources
import offerwall.DeepLinkRouter
import offerwall.LayoutStyle
import offerwall.OfferwallManager
import offerwall.OfferwallSdk
import offerwall.SuccessListener
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Open so that subclasses can replace tap handling, detail opening, impression reporting and the
 * adapter; the presenter is also reachable through the untyped accessors that BaseAdListView
 * declares.
 */
open class DefaultOfwListFragment : BaseAdListView() {
    /**
     * Row taps emit their Ad here. Only the first tap in each one-second window reaches
     * openAdDetail, and taps made while paused are lost because the subject has no subscriber
     * then.
     */
    protected val itemClickSubject = PublishSubject.create<Ad>()
    private val helpClickSubject = PublishSubject.create<Long>()

    /**
     * Holds the click subscriptions. onPause calls clear rather than dispose, so the same
     * container accepts the new subscriptions that onResume adds.
     */
    private val disposables = CompositeDisposable()
    /**
     * Its size doubles as the "auto-scroll is running" flag: clearing it lets
     * subscribeBannerAutoScroll start a new ticker, and a non-empty container blocks a second one.
     */
    private var bannerDisposables : CompositeDisposable? = null

    /**
     * Only the first non-empty banner load on the "all" tab jumps to the adapter's start position;
     * later loads leave the current page alone.
     */
    private var firstBannerLoad = true
    private var bannerPager : ViewPager2? = null

    /**
     * Set by scrollToTop and consumed at the next idle scroll state, so the app bar expands only
     * after the list has reached the top.
     */
    private var pendingAppBarExpand = false

    /**
     * The JvmName annotations rename the generated accessors so they don't clash on the JVM with
     * the getPresenter/setPresenter overrides below, which use Any.
     */
    lateinit var presenter: AdListPresenter
        @JvmName("getAdListPresenter") get
        @JvmName("setAdListPresenter") set

    // BaseAdListView's accessors
    override fun getPresenter(): Any = presenter
    /**
     * Anything other than an AdListPresenter fails the cast with a ClassCastException.
     */
    override fun setPresenter(presenter: Any) { this.presenter = presenter as AdListPresenter }

    private val trackingRepository by lazy { OfferwallManager.trackingRepository }

    /**
     * A banner tap opens its landing URL with no title and the banner "from" tag, then logs a
     * tracking event with the banner's id, priority and adapter position.
     */
    private val bannerAdapter by lazy {
        BannerAdapter { bannerEntity: BannerEntity, position: Int ->
            showDetail(bannerEntity.landingUrl, null, RefreshType.BANNER.from)
            trackBannerClick(bannerEntity.id, bannerEntity.priority, position)
        }
    }

    /**
     * Cold observable: each subscription starts its own timer, which first fires after three
     * seconds and then every three seconds, delivered on the main thread so advanceBanner can
     * touch the pager.
     */
    private val bannerTicker by lazy {
        Observable.interval(3, 3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private lateinit var appBarLayout: AppBarLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.mainView = inflater.inflate(VellezoLayouts.vellezo_fragment_ofw_list, container, false) as ViewGroup

        this.adListView = this.mainView.findViewById(VellezoIds.adListView)
        // The layout manager is subclassed only to swap in a faster smooth scroller for
        // smoothScrollToPosition, which scrollToTop uses.
        this.adListView.layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                val smoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
                    private val MILLISECONDS_PER_INCH = 10f
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // Time per pixel is 10 ms divided by the screen density; at 440 dpi that
                        // is about 0.023 ms per pixel, so a 4,400-pixel jump takes about 100 ms.
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
                    }
                }

                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
        // Paired with the removal in onDestroyView; the listener is a fragment field, so it
        // outlives each view.
        this.adListView.addOnScrollListener(this.adScrollListener)

        // A fresh adapter is made for each created view and replaces the one from any earlier
        // view.
        this.ofwListAdapter = OfwListAdapter()
        this.adListView.adapter = this.ofwListAdapter

        return this.mainView
    }

    /**
     * Nullable, so loadData and refresh do nothing before onCreateView has run.
     */
    var ofwListAdapter : OfwListAdapter? = null
    /**
     * At most one error view exists at a time, because showErrorView removes the previous one
     * first.
     */
    private var errorView : ErrorView? = null

    /* protected */
    protected lateinit var mainView : ViewGroup
    protected lateinit var adListView : RecyclerView

    /* override */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new container is made on each attach because onDestroy disposes the old one and nulls
        // it; a disposed CompositeDisposable would dispose anything added to it at once.
        bannerDisposables = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is assigned from outside through setPresenter, so lifecycle callbacks can
        // run before it is set; the check avoids UninitializedPropertyAccessException.
        if (::presenter.isInitialized) {
            this.presenter.onClear()
        }

        bannerDisposables?.dispose()
        bannerDisposables = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The callback belongs to the fragment, not to the view, so it is unhooked from the old
        // pager before a new view registers it again.
        this.bannerPager?.unregisterOnPageChangeCallback(bannerPageListener)
        this.adListView.removeOnScrollListener(this.adScrollListener)
        // Detaching the adapter recycles the rows, which stops their countdown timers.
        this.adListView.adapter = null
    }

    override fun onPause() {
        super.onPause()

        if (::presenter.isInitialized) {
            presenter.unsubscribe()
        }

        // Drops the click subscriptions while paused; onResume builds them again.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        OfferwallManager.session.clear()

        if (::presenter.isInitialized) {
            presenter.subscribe()
        }

        // The click streams are subscribed again on every resume because onPause cleared them.
        initPublishSubject()

        subscribeHelpClicks()
        // Safe to call on every resume: the size check inside prevents a second ticker while one
        // is still running.
        subscribeBannerAutoScroll()
    }

    override fun onStop() {
        super.onStop()

        // Auto-scroll stops on onStop but not on onPause; the next onResume or idle page state
        // restarts it.
        stopBannerAutoScroll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarLayout = view.findViewById(VellezoIds.app_bar)

        bannerPager = view.findViewById<ViewPager2>(VellezoIds.banner)

        // If the layout has no banner view, the pager stays null and banner setup, loading and
        // auto-scroll are all skipped.
        bannerPager?.let { setupBanner(it) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The hint can change while the fragment isn't resumed; impressions are reported here only
        // for a resumed fragment, and otherwise loadData or a settled scroll reports them.
        if(isVisibleToUser && this.isResumed) {
            this.updateImpression()
        }
    }

    /**
     * The app bar can't be expanded right away; it is expanded by adScrollListener once the smooth
     * scroll settles.
     */
    protected fun scrollToTop() {
        this.pendingAppBarExpand = true
        this.adListView.smoothScrollToPosition(0)
    }

    private fun subscribeHelpClicks() {
        // throttleFirst on the main-thread scheduler turns a burst of help taps within one second
        // into a single call.
        this.helpClickSubject
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { this.showHelpOrRequestLogin() }
                .also { this.disposables.add(it) }
    }

    private fun showHelpOrRequestLogin() {
        // Without a uid, the help screen waits for a login: a one-shot login listener clears
        // itself and then shows help, and the host listener is asked to start login with the
        // current activity. If no offerwallListener is set, the tap does nothing.
        if (OfferwallSdk.uid != null) {
            OfferwallManager.showHelp()
        } else {
            OfferwallSdk.offerwallListener?.let { listener ->
                OfferwallSdk.loginListener = object : SuccessListener {
                    override fun success() {
                        OfferwallSdk.loginListener = null

                        OfferwallManager.showHelp()
                    }
                }

                listener.requestLogin(requireActivity())
            }
        }
    }

    /**
     * Runs on each resume after onPause has cleared the previous subscription, so only one tap
     * subscription is live at a time.
     */
    open fun initPublishSubject() {
        this.itemClickSubject
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { Ad -> this.openAdDetail(Ad) }
                .also { this.disposables.add(it) }
    }

    private fun openAdDetail(ad : Ad) {
        // Ad taps pass the ad's titleBar as the title and no "from" value.
        showDetail(ad.viewUrl, ad.titleBar)
    }

    /* protected */
    protected fun setupBanner(banner: ViewPager2) {
        // An 8 dp corner radius; banner content follows the rounded outline.
        ViewExtensions.setCornerOutline(banner, 8)
        // The banner adapter is built lazily here on first use, together with its click handling.
        banner.adapter = bannerAdapter
        banner.registerOnPageChangeCallback(bannerPageListener)
    }

    /**
     * A drag stops auto-scroll so the ticker doesn't pull the page away from the user's finger.
     * Returning to idle, including after a programmatic advance, restarts it, and the size check
     * keeps that to one ticker. The settling state is ignored.
     */
    private val bannerPageListener =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> subscribeBannerAutoScroll()
                    ViewPager2.SCROLL_STATE_DRAGGING -> stopBannerAutoScroll()
                }
            }
        }

    /**
     * Sends the fixed category "ad_list" and action "banner_click", with the banner fields under
     * fixed keys.
     */
    protected fun trackBannerClick(bannerId: Int, priority: Float, position: Int) {
        val params =
            mapOf(
                "banner_id" to bannerId,
                "banner_priority" to priority,
                "banner_position" to position,
            )

        trackingRepository.track(
            "ad_list",
            "banner_click",
            params,
        )
    }

    override fun loadData(dataset: List<Ad>?, tags: List<Tag>?, banners: List<BannerEntity>) {
        // Both lists are replaced and every row is rebound before the error view is decided.
        this.ofwListAdapter?.setData(dataset, tags)

        when {
            // An empty ad list shows the error view. A null list gives null from the safe call,
            // which counts as false, so the error view is hidden.
            ofwListAdapter?.dataSet?.isEmpty() ?: false -> showErrorView()
            else -> hideErrorView()
        }

        if (this.userVisibleHint) {
            this.updateImpression()
        }

        when {
            // Empty banners hide the pager. On any tab other than "all", non-empty banners leave
            // the pager untouched, neither shown nor updated. The presenter must already be set
            // once a non-empty list arrives.
            banners.isEmpty() -> bannerPager?.visibility = View.GONE
            presenter.tabSlug != "all" -> Unit
            else -> {
                if (bannerPager?.visibility == View.GONE) {
                    bannerPager?.visibility = View.VISIBLE
                }

                bannerAdapter.submitList(banners)

                if (firstBannerLoad) {
                    firstBannerLoad = false

                    // Jumps to the adapter's start position without animation, once per fragment
                    // instance.
                    bannerPager?.setCurrentItem(
                        bannerAdapter.infinityFirstPosition,
                        /* smoothScroll = */ false,
                    )
                }
            }
        }
    }

    /**
     * Needs a context; when detached, nothing happens and no open request is recorded. The current
     * tab and tag slugs are recorded before navigating. DeepLinkRouter may supply its own intent
     * for the URI, and otherwise an ACTION_VIEW intent is used. Both kinds get the title and
     * "from" extras.
     */
    open fun showDetail(viewUrl: String?, title: String?, from: String? = null) {
        context?.let {
            OfferwallManager.session.openRequest(
                presenter.tabSlug,
                presenter.selectedTagSlug,
            )

            val uri = Uri.parse(viewUrl)

            val intent =
                (DeepLinkRouter.process(it, uri) ?: Intent(Intent.ACTION_VIEW, uri))
                    .apply {
                        putExtra("title", title)
                        putExtra("from", from)
                    }

            // If no activity can handle the intent, the failure is logged and the list stays on
            // screen.
            try {
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Logger.i("Failed to open detail page")
                ex.printStackTrace()
            }
        }
    }

    override fun showErrorMessage(errorResponse: VellezoError) {
        // Shows the server's error message in a dialog with a single button that has no listener
        // attached.
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create().show()
    }

    override fun showErrorView() {
        // Any existing error view is removed first, so repeated calls don't stack views.
        this.hideErrorView()

        context?.let {
            this.errorView = it.run {
                // The error view class is configurable. It must have a constructor that takes only
                // a Context and must extend RetryFrameLayout, or the reflection call or the cast
                // throws.
                OfferwallManager.errorView.getDeclaredConstructor(Context::class.java)
                    .newInstance(it) as ErrorView
            }

            this.errorView?.let {
                it.setOnRetryListener(object : ErrorView.OnRetryListener {
                    override fun onRetry() {
                        // Retry asks the presenter to reload, and the result arrives back through
                        // loadData.
                        presenter.loadData()
                    }
                })
            }

            this.mainView.findViewById<ViewGroup>(VellezoIds.backgroundView)?.addView(this.errorView)
        }
    }

    override fun hideErrorView() {
        // Detaches the view and drops the reference, so a second call does nothing.
        this.errorView?.let {
            (it.parent as ViewGroup).removeView(it)

            this.errorView = null
        }
    }

    override fun refresh() {
        // Rebinds every row with the current data; the lists themselves don't change.
        ofwListAdapter?.notifyDataSetChanged()
    }

    override fun reloadData() {}

    /**
     * Reports each ad whose row is visible. Header and footer positions map to null in getItem and
     * are skipped. With one header and visible positions 0 to 4, the ads at dataset indices 0 to 3
     * are reported. A position of -1, meaning none, also maps to null. Any exception here is
     * caught and ignored.
     */
    open fun updateImpression() {
        try {
            // No laid-out children means nothing is visible yet, so nothing is reported.
            if (adListView.childCount <= 0) {
                return
            }
            val linearLayoutManager = adListView.layoutManager as LinearLayoutManager?
            val first = linearLayoutManager!!.findFirstVisibleItemPosition()
            val last = linearLayoutManager.findLastVisibleItemPosition()
            for (i in first..last) {
                val ad = ofwListAdapter?.getItem(i)
                if (ad != null) {
                    this.presenter.impression(ad)
                }
            }
        }catch (ignore : Exception) {
        }
    }

    /* private */
    private val adScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Posting defers the impression check until after the current layout pass, so
                    // the visible positions reflect where the scroll actually ended.
                    recyclerView.post {
                        updateImpression()
                    }

                    if (pendingAppBarExpand) {
                        pendingAppBarExpand = false

                        appBarLayout.setExpanded(/* expanded = */ true, /* animate = */ true)
                    }
                }
            }
        }

    private fun stopBannerAutoScroll() {
        // Clearing disposes the running ticker but keeps the container usable for the next start.
        bannerDisposables?.clear()
    }

    /**
     * Auto-scroll runs only on the "all" tab, and only once the presenter and the pager both
     * exist.
     */
    private fun subscribeBannerAutoScroll() {
        if (!::presenter.isInitialized) return
        if (this.bannerPager == null) return

        if (presenter.tabSlug == "all") {
            if ((bannerDisposables?.size() ?: 0) <= 0) {
                bannerTicker
                    .subscribe {
                        advanceBanner()
                    }
                    .also { bannerDisposables?.add(it) }
            }
        }
    }

    /**
     * Moves to the next page and wraps to 0 after the last one. With 5 items, page 4 goes to 0.
     * With one item, or none, the next page equals the current one and nothing happens. The move
     * is animated with a duration of 500.
     */
    private fun advanceBanner() {
        bannerPager?.let {
            val currentItem = it.currentItem
            val nextItem =
                (currentItem + 1).takeIf { it < bannerAdapter.itemCount }
                    ?: 0

            if (currentItem == nextItem) return

            bannerPager?.setCurrentItemWithDuration(nextItem, 500)
        }
    }

    /**
     * Row layout is headerItemCount header rows (1 by default), then one row per ad, then
     * footerItemCount footer rows (0 by default).
     */
    open inner class OfwListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        open var dataSet : List<Ad>? = null
        open var tagList : List<Tag>? = null

        protected val viewTypeHeader = 0
        protected val viewTypeFooter = 1
        private val viewTypeItem = 2

        open var headerItemCount = 1
        open var footerItemCount = 0

        var headerView: View? = null

        fun getItem(position : Int): Ad? {
            // Converts an adapter position to a dataset index by subtracting the header rows. With
            // one header, position 3 gives index 2; header, footer and out-of-range positions give
            // null.
            return (position - headerItemCount).let {
                dataSet?.getOrNull(it)
            }
        }

        override fun getItemCount(): Int {
            // With 3 ads, 1 header and no footer there are 4 rows. With no ads but a non-empty tag
            // list, only the header is shown, so the user can still switch tags. Otherwise the
            // list is empty.
            return when {
                (dataSet?.size ?: 0) > 0 -> headerItemCount + (dataSet?.size ?: 0) + footerItemCount
                tagList != null && (tagList?.size ?: 0) > 0 -> headerItemCount
                else -> 0
            }
        }

        override fun getItemViewType(position: Int) = when {
            // The header test runs first. The footer takes the last footerItemCount positions;
            // with a count of 0, no position qualifies.
            position < headerItemCount -> viewTypeHeader
            position >= (itemCount - footerItemCount) -> viewTypeFooter
            else -> viewTypeItem
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder) {
                is TagListHolder -> holder.bind()
            }
            // Item rows read the dataset at position - 1, one header row ahead of them.
            when(holder) {
                is ItemHolder -> holder.bind(dataSet?.getOrNull(position - 1))
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            // Stopping the timer on recycle is what lets onDestroyView end all countdowns by
            // detaching the adapter.
            if (holder is ItemHolder) holder.stopNextparticipateUpdater()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when(viewType) {
                viewTypeHeader -> {
                    // The header is built fresh on each creation. Its tag tabs come from the
                    // presenter's tag list, with the tab for the selected slug marked. Its sort
                    // spinner is filled from the SortType values.
                    val headerView = layoutInflater.inflate(VellezoLayouts.vellezo_ofw_listview_header, parent, false)

                    headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.removeAllTabBarItems()
                    presenter.tagList?.forEach { tag ->
                        ANTagItem(tag.name, tag.slug).apply {
                            if(presenter.selectedTagSlug == tag.slug) {
                                headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.selectedItem = this
                            }

                            headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.addTabBarItem(this)
                        }
                    }
                    headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.addOnTagSelectedListener(TagSelectedListener(this@DefaultOfwListFragment))

                    val list = Ad.SortType.values().map { value ->
                        value.getParsedName()
                    }

                    val adapter = ArrayAdapter(headerView.context, VellezoLayouts.vellezo_spinner, list)
                    adapter.setDropDownViewResource(VellezoLayouts.adsion_spinner_dropdown_item)
                    headerView.findViewById<Spinner>(VellezoIds.btn_sort)?.adapter = adapter
                    // The spinner position and the SortType value are treated as the same number,
                    // here and in SortSelectedListener's fromValue(position).
                    headerView.findViewById<Spinner>(VellezoIds.btn_sort)?.setSelection(presenter.selectedSortType.value)
                    headerView.findViewById<Spinner>(VellezoIds.btn_sort)?.onItemSelectedListener = SortSelectedListener(
                        this@DefaultOfwListFragment
                    )

                    headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.removeAllTabBarItems()
                    presenter.tagList?.forEach { tag ->
                        ANTagItem(tag.name, tag.slug).apply {
                            if(presenter.selectedTagSlug == tag.slug) {
                                headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.selectedItem = this
                            }

                            headerView.findViewById<ANTagListView>(VellezoIds.tagListView)?.addTabBarItem(this)
                        }
                    }
                    headerView.findViewById<Spinner>(VellezoIds.btn_sort)?.setSelection(presenter.selectedSortType.value)

                    this.headerView = headerView

                    TagListHolder(headerView)
                }
                viewTypeFooter -> {
                    val view = LayoutInflater.from(parent.context).inflate(VellezoLayouts.offerwall_listview_footer, parent, false)
                    FooterHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(VellezoLayouts.offerwall_list_item, parent, false)
                    ItemHolder(view)
                }
            }
        }

        /**
         * Replaces both lists and rebinds every row, with no diffing.
         */
        open fun setData(dataset : List<Ad>?, tags : List<Tag>?) {
            this.dataSet = dataset
            this.tagList = tags

            notifyDataSetChanged()
        }

        inner class TagSelectedListener(private val fragment: DefaultOfwListFragment) : ANTagListView.OnANTagSelectedListener {
            /**
             * Selecting a tab stores its slug on the presenter and asks it for a new dataset;
             * reselect and unselect are ignored.
             */
            override fun onTagSelected(tab: ANTagItem) {
                fragment.presenter.selectedTagSlug = tab.slug
                fragment.presenter.changeDataSet()
            }

            override fun onTagReselected(tab: ANTagItem) { }

            override fun onTagUnselected(tab: ANTagItem) { }
        }

        inner class SortSelectedListener(private val fragment: DefaultOfwListFragment) : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Maps the chosen spinner position back to a SortType and asks the presenter for a
                // re-sorted dataset.
                fragment.presenter.selectedSortType = Ad.SortType.fromValue(position)
                fragment.presenter.changeDataSet()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    /**
     * Each holder owns at most one countdown subscription. bind clears first, so a recycled holder
     * never keeps ticking for an earlier ad.
     */
    open inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var nextParticipateDisposable : Disposable? = null
        private var currentAd : Ad? = null

        private fun hideNewMark() {
            itemView.findViewById<ImageView>(VellezoIds.iv_mark_new).visibility = View.GONE
        }

        private fun showNewMark() {
            itemView.findViewById<ImageView>(VellezoIds.iv_mark_new).visibility = View.VISIBLE
        }

        // Fills the time placeholders of the call-to-action text with the remaining time
        private fun updateCountdownText(cta : Ad) {

            val btn = itemView.findViewById<Button>(VellezoIds.btn_call_to_action)
            // If the row has no call-to-action button, the countdown does nothing.
            if (btn == null) return
            var cta_text = cta.callToAction?:""

            // The list layout puts the call-to-action on one line, so its line breaks become
            // spaces.
            if (OfferwallManager.config.listType == LayoutStyle.List) {
                cta_text = cta_text.replace("\n", " ")
            }

            var timeText = "";

            if (cta.nextParticipateAt != 0L && cta_text.contains("{NEXT_PARTICIPATE_TIME}")) {
                // A difference of 3,725,000 ms gives 3,725 s, which splits into 1 h, 2 min and 5
                // s, shown as "01:02:05". Past times are clamped to "00:00:00", and hours aren't
                // capped.
                var interval =
                    (cta.nextParticipateAt - OfferwallSdk.getServerTime()) / 1000
                if (interval < 0) interval = 0

                val hours = interval / (60 * 60)
                interval %= (60 * 60)
                val minutes = interval / 60
                val seconds = interval % 60

                timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                cta_text = cta_text.replace("{NEXT_PARTICIPATE_TIME}", timeText)
            }

            // If both placeholders are filled, timeText ends up holding the delay time, and only
            // that text gets the styling below.
            if (cta.delayCompleteAt != 0L && cta_text.contains("{DELAY_COMPLETE_TIME}")) {
                var interval =
                    (cta.delayCompleteAt - OfferwallSdk.getServerTime()) / 1000
                if (interval < 0) interval = 0

                val hours = interval / (60 * 60)
                interval %= (60 * 60)
                val minutes = interval / 60
                val seconds = interval % 60

                timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                cta_text = cta_text.replace("{DELAY_COMPLETE_TIME}", timeText)
            }

            // Text before the time is styled at 14 dp bold, the time itself at 12 dp normal, and
            // text after it keeps the button's style. The button text is replaced only when a
            // placeholder was filled.
            if (!timeText.isNullOrEmpty()) {
                val sb = SpannableString(cta_text)
                val bold = StyleSpan(Typeface.BOLD)
                val normal = StyleSpan(Typeface.NORMAL)

                val sizeSpan = AbsoluteSizeSpan(14, /* dip = */ true)
                val sizeSpanTime = AbsoluteSizeSpan(12, true)
                sb.setSpan(
                    sizeSpan,
                    0,
                    sb.indexOf(timeText),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                sb.setSpan(bold, 0, sb.indexOf(timeText), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                sb.setSpan(
                    sizeSpanTime,
                    sb.indexOf(timeText),
                    sb.indexOf(timeText) + timeText.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                sb.setSpan(
                    normal,
                    sb.indexOf(timeText),
                    sb.indexOf(timeText) + timeText.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                btn.text = sb
            }
        }

        fun bind(ad : Ad?) {
            // Clearing first resets any earlier ad's text, icon and timer; a null ad leaves the
            // row blank.
            this.clear()

            ad?.let {
                this.currentAd = ad

                // Taps go through itemClickSubject, so the one-second throttle applies.
                itemView.setOnClickListener { _ ->
                    itemClickSubject.onNext(ad)
                }

                itemView.findViewById<TextView>(VellezoIds.lbl_title)?.run {
                    this.text = Html.fromHtml(ad.title)

                    when {
                        ad.isNew() -> showNewMark()
                        else -> hideNewMark()
                    }
                }

                // A null subtitle leaves the empty text that clear already set.
                if (ad.subtitle != null) {
                    itemView.findViewById<TextView>(VellezoIds.lbl_subtitle)?.let {
                        it.text = Html.fromHtml(ad.subtitle)
                    }
                }

                RewardTypeRepository.INSTANCE.getRewardTypeWithId(ad.rewardTypeId)
                    ?.run {
                        this.name
                    }

                itemView.findViewById<Button>(VellezoIds.btn_call_to_action)?.run {
                    this.text = ad.callToAction

                    // The enabled flag changes only the button's look; taps are handled on the
                    // whole row.
                    when {
                        !ad.callToActionEnabled -> {
                            setBackgroundResource(VellezoDrawables.vellezo_ofw_default_base_button_disable)
                            setTextColor(this@DefaultOfwListFragment.resources.getColor(ColorResources.colorVellezoButtonDisableText))
                        }
                        else -> {
                            setBackgroundResource(VellezoDrawables.vellezo_ofw_default_base_button_enable)
                            setTextColor(this@DefaultOfwListFragment.resources.getColor(ColorResources.colorVellezoButtonEnableText))
                        }
                    }

                    setTypeface(typeface, Typeface.BOLD)

                    // This return leaves bind itself. When neither placeholder has both a non-zero
                    // timestamp and a match in the text, the button keeps its plain bold text and
                    // no timer starts. For example, a zero nextParticipateAt with a non-zero
                    // delayCompleteAt and a text containing the delay placeholder continues to the
                    // countdown.
                    if (ad.nextParticipateAt == 0L || !ad.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}")) {
                        if (ad.delayCompleteAt == 0L || !ad.callToAction!!.contains("{DELAY_COMPLETE_TIME}")) {
                            return
                        }
                    }

                    // The typeface goes back to normal because the spans set in
                    // updateCountdownText now control the bold parts.
                    setTypeface(typeface, Typeface.NORMAL)
                    updateCountdownText(ad)
                    startNextParticipateUpdater()
                }
            }
        }

        /**
         * Resets everything bind can set except the button. The layout must contain iv_mark_new,
         * since hideNewMark looks it up without a null check.
         */
        fun clear() {
            this.stopNextparticipateUpdater()

            itemView.findViewById<TextView>(VellezoIds.lbl_title)?.let {
                it.text = ""
            }

            itemView.findViewById<TextView>(VellezoIds.lbl_subtitle)?.let {
                it.text = ""
            }

            itemView.findViewById<ImageView>(VellezoIds.image_icon)?.let {
                it.setImageResource(android.R.color.transparent)
            }

            hideNewMark()
        }

        fun startNextParticipateUpdater() {
            // Any earlier timer is disposed first, so at most one runs per holder.
            nextParticipateDisposable?.let {
                if (!it.isDisposed) it.dispose()
            }

            currentAd?.let { ad ->
                nextParticipateDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())
                        .subscribe {
                            updateCountdownText(ad)
                        }
            }
        }

        /**
         * Safe to call repeatedly; it leaves the field null.
         */
        fun stopNextparticipateUpdater() {
            nextParticipateDisposable?.dispose()
            nextParticipateDisposable = null
        }
    }

    private inner class TagListHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            // Looks up the tag list through the fragment's root view rather than through this
            // holder's view, so it updates the first tagListView in the fragment's tree. It also
            // restores the tag panel's toggle state and the sort selection from the presenter, and
            // does nothing once the fragment's view is gone.
            this@DefaultOfwListFragment.view?.findViewById<ANTagListView>(VellezoIds.tagListView)?.removeAllTabBarItems()
            presenter.tagList?.forEach { tag ->
                ANTagItem(tag.name, tag.slug).apply {
                    if(presenter.selectedTagSlug == tag.slug) {
                        this@DefaultOfwListFragment.view?.findViewById<ANTagListView>(VellezoIds.tagListView)?.selectedItem = this
                    }
                    this@DefaultOfwListFragment.view?.findViewById<ANTagListView>(VellezoIds.tagListView)?.addTabBarItem(this)
                }
            }

            this@DefaultOfwListFragment.view?.findViewById<ANTagListView>(VellezoIds.tagListView)?.toggleButton?.isChecked = (presenter.tagListIsOpen)
            this@DefaultOfwListFragment.view?.findViewById<Spinner>(VellezoIds.btn_sort)?.setSelection(presenter.selectedSortType.value)
        }
    }

    private inner class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The footer layout must contain tv_description; its text is set once when the holder
            // is created.
            itemView.findViewById<TextView>(VellezoIds.tv_description).let {
                it.text = OfferwallManager.defaultSupportDescription
            }
        }
    }

    companion object
}
