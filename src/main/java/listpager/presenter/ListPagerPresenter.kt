/*
 * Loads one tab's ad list from the repository and shows it filtered and sorted. A load runs
 * loadData, then onListEntityLoaded, showListEntity and changeDataSet, and ends in view.loadData;
 * tag or sort changes re-enter at changeDataSet using the cached ads, tags and banners. Selection
 * state and caches sit in fields so the view can read and restore them through the accessors.
 * tabSlug must be set before loadData, impression or changeDataSet runs.
 */
package listpager.presenter

import app.image.Logger
import app.offerwall.list.ListPagerContractPresenter
import app.offerwall.list.AdListParentView as ListPagerView
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.ListEntity
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.activity.OfwListActivity
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONException

class ListPagerPresenter(
    val repository: AdRepository,
    val view: AdListView
): AdListPresenter {

    private var parentView: ListPagerView? = null
    var activity: OfwListActivity? = null

    private var selectedSortType: Ad.SortType = Ad.SortType.RECOMMAND
    private var selectedTagSlug = "all"
    /**
     * Being lateinit, reading it before setTabSlug throws UninitializedPropertyAccessException.
     */
    private lateinit var tabSlug: String
    private var cachedAdList: MutableList<Ad>? = null
    private var filterSortedAdList: MutableList<Ad>? = null
    private var cachedBanners: MutableList<BannerEntity>? = null

    private var tagListIsOpen = false
    private var tagListViewScrollX = 0
    private var tagList: MutableList<Tag>? = null

    // AdListPresenter's accessors
    override fun getParentView(): ListPagerView? = parentView
    override fun setParentView(parentView: ListPagerView?) { this.parentView = parentView }
    override fun getSelectedSortType(): Ad.SortType = selectedSortType
    override fun setSelectedSortType(sortType: Ad.SortType) { selectedSortType = sortType }
    override fun getSelectedTagSlug(): String = selectedTagSlug
    override fun setSelectedTagSlug(slug: String) { selectedTagSlug = slug }
    override fun getTabSlug(): String = tabSlug
    override fun setTabSlug(slug: String) { tabSlug = slug }
    override fun getCachedAdList(): List<Ad>? = cachedAdList
    /**
     * These setters store a fresh mutable copy of the given list, and null clears the cache.
     */
    override fun setCachedAdList(adList: List<Ad>?) { cachedAdList = adList?.toMutableList() }
    override fun getFilterSortedAdList(): List<Ad>? = filterSortedAdList
    override fun setFilterSortedAdList(adList: List<Ad>?) { filterSortedAdList = adList?.toMutableList() }
    override fun getCachedBanners(): List<BannerEntity>? = cachedBanners
    override fun setCachedBanners(banners: List<BannerEntity>?) { cachedBanners = banners?.toMutableList() }
    override fun getTagListIsOpen(): Boolean = tagListIsOpen
    override fun setTagListIsOpen(tagListIsOpen: Boolean) { this.tagListIsOpen = tagListIsOpen }
    override fun getTagListViewScrollX(): Int = tagListViewScrollX
    override fun setTagListViewScrollX(viewScrollX: Int) { tagListViewScrollX = viewScrollX }
    override fun getTagList(): List<Tag>? = tagList
    override fun setTagList(tagList: List<Tag>?) { this.tagList = tagList?.toMutableList() }

    /**
     * Recommended and big put higher values first, so priority 5 sorts before 3, while small puts
     * lower rewards first.
     */
    private val recommendedComparator = Comparator<Ad> { o1, o2 -> o2.priority.compareTo(o1.priority) }
    /**
     * This throws if either ad's startAt is null.
     */
    private val recentComparator = Comparator<Ad> { o1, o2 -> o2.startAt!!.compareTo(o1.startAt!!) }
    private val bigComparator = Comparator<Ad> { o1, o2 -> o2.reward.compareTo(o1.reward) }
    private val smallComparator = Comparator<Ad> { o1, o2 -> o1.reward.compareTo(o2.reward) }

    /**
     * Holds the load subscription so onClear can drop it; clear, unlike dispose, leaves the
     * container usable for later loads.
     */
    private val disposables = CompositeDisposable()

    init {
        // Registers this presenter on the view as soon as it is built, before any load.
        view.presenter = this
    }

    override fun reloadData() {
        // do nothing
    }

    override fun onClear() {
        disposables.clear()
    }

    override fun loadData() {
        val disposable = repository.getListEntity(tabSlug)
            .subscribe({
                onListEntityLoaded(it)
            }, {
                // A failed load is only logged, so the caches keep whatever they held before.
                logLoadError(it)
            })
        disposables.add(disposable)
    }

    override fun unsubscribe() {
        // do nothing
    }

    private fun onListEntityLoaded(listEntity: ListEntity) {
        showListEntity(listEntity.ads.toMutableList(), listEntity.tags.toMutableList(), listEntity.banners.toMutableList())
    }

    private fun logLoadError(throwable: Throwable) {
        Logger.e(throwable.message)
    }

    private fun showListEntity(ads: MutableList<Ad>, tags: MutableList<Tag>, banners: MutableList<BannerEntity>) {
        // Results that arrive after the fragment is detached are dropped and change no state; the
        // cast throws ClassCastException if the view is not a Fragment.
        if (!(view as Fragment).isAdded) {
            return
        }
        tagList = tags
        var hasSelectedTag = false

        for (tag in tags) {
            if (tag.slug == selectedTagSlug) {
                hasSelectedTag = true
                break
            }
        }

        // If the selected tag is missing from the new tags, the selection resets, so selecting "x"
        // with new tags "all" and "y" gives "all".
        if (!hasSelectedTag) {
            selectedTagSlug = "all"
        }

        cachedAdList = ads
        cachedBanners = banners
        changeDataSet()
    }

    override fun subscribe() {
        loadData()
    }

    @Throws(JSONException::class)
    override fun impression(ad: Ad) {
        // Delegates to the parent's presenter with this tab and tag, and throws
        // NullPointerException when the parent view or its presenter is missing.
        val presenter = parentView?.presenter as ListPagerContractPresenter? ?: throw NullPointerException("null cannot be cast to non-null type co.vellezo.offerwall.ui.base.listpager.OfwListPagerContract.Presenter")
        presenter.impression(ad, tabSlug, selectedTagSlug)
    }

    override fun changeDataSet(tagSlug: String) {
        selectedTagSlug = tagSlug
        changeDataSet()
    }

    override fun changeDataSet(sortOrder: Ad.SortType) {
        selectedSortType = sortOrder
        changeDataSet()
    }

    override fun changeDataSet() {
        var list: MutableList<Ad> = if (cachedAdList != null) cachedAdList!! else mutableListOf()
        // True when the tab count is anything but exactly 1, or unknown because no parent is set,
        // and this is the "all" tab; with 3 tabs on "all", only ads with showOnAllTab stay.
        val isCountOfTabEqualToOneOrAllTab = ((parentView?.presenter as ListPagerContractPresenter?)?.tabList?.size != 1) && tabSlug == "all"

        if (isCountOfTabEqualToOneOrAllTab) {
            list = list
                .asSequence()
                .filter {
                    it.showOnAllTab()
                }
                .toMutableList()
        }

        val selectedTag = this.tagList?.find {
            it.slug == this.selectedTagSlug
        }
        // When no tag matches the selected slug, tag filtering is skipped; the "all" tag keeps
        // every ad.
        if (selectedTag != null) {
            list = list
                .asSequence()
                .filter {
                    (selectedTag.slug == "all") || it.tagIds.contains(selectedTag.id)
                }
                .toMutableList()
        }

        // With exactly one tab, the showOnAllTab rule follows the "all" tag instead of the "all"
        // tab.
        if (((parentView?.presenter as ListPagerContractPresenter?)?.tabList?.size == 1) && (selectedTagSlug == "all") ) {
            list = list
                .asSequence()
                .filter {
                    it.showOnAllTab()
                }
                .toMutableList()
        }

        val comparator = when(selectedSortType) {
            Ad.SortType.RECOMMAND -> recommendedComparator
            Ad.SortType.RECENT -> recentComparator
            Ad.SortType.BIG -> bigComparator
            Ad.SortType.SMALL -> smallComparator
        }

        // Ads are grouped as open and attendable, then open but not attendable, then completed,
        // and each group is sorted on its own. With BIG, rewards 10 completed, 50 open and 20 open
        // give 50, 20, 10.
        val sortList =
            list.asSequence().filter {
                !it.isCompleted && it.isAttendable
        }.toList().sortedWith(comparator).toMutableList()

        sortList.addAll(
            list.asSequence().filter {
                !it.isCompleted && !it.isAttendable
            }.toList().sortedWith(comparator)
        )

        sortList.addAll(
            list.asSequence().filter {
                it.isCompleted
            }.toList().sortedWith(comparator)
        )

        // Kept so getFilterSortedAdList returns the same list the view receives.
        filterSortedAdList = sortList

        // Banners fall back to an empty list, so the view never gets null banners.
        view.loadData(filterSortedAdList, tagList, cachedBanners ?: emptyList())
    }
}
