/*
 * Loads offerwall ads, placements, banners and popups, reading the local cache or the remote
 * source and then combining the results for list screens. The callback methods and the Observable
 * methods use the same cache rules: they go remote when the local store is empty or flagged dirty,
 * save the result, and then answer from the local store. Each remote ad load also writes a JSON
 * summary of claimable rewards per reward type to preferences, and getTotalValidRewardsImpl reads
 * that summary back. clearAll empties both local stores and marks both dirty flags, so the next
 * read refetches.
 */
package co.vellezo.offerwall.data.source

import api.AdApi
import app.image.Logger
import app.image.RewardTypeRepository
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.BannerDisplayType
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.ListEntity
import co.vellezo.offerwall.data.ListPagerEntity
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.Popup
import co.vellezo.offerwall.data.PopupDisplayType
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.data.ShowStatus
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.local.LocalBannerDataSource
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSource
import co.vellezo.offerwall.data.toAdBannerEntity
import co.vellezo.offerwall.data.toAdPopupEntity
import co.vellezo.offerwall.data.toImageBannerEntity
import co.vellezo.offerwall.data.toImagePopupEntity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import offerwall.OfferwallManager
import offerwall.OfferwallSdk
import offerwall.UserPreferences
import offerwall.UserPreferences.Companion.UserPrefKey as PrefKey
import org.json.JSONObject

class AdRepository(
    var localDataSource: LocalAdDataSource,
    var remoteDataSource: RemoteAdDataSource,
    private val localBannerDataSource: LocalBannerDataSource,
    private val remoteLogicListDataSource: RemoteLogicListDataSource
) : AdDataSource {

    /**
     * Reads as dirty while the flag is set or the remote source reports itself expired, so setting
     * it to false cannot hide an expired remote cache.
     */
    var cacheIsDirty = false
        get() = field || remoteDataSource.isExpired

    /**
     * Starts true, so the first getPlacementList call always goes remote even when local
     * placements exist.
     */
    var placementCacheIsDirty = true

    override fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadAdListCallback2) {
        localDataSource.getCachedAdList(tabSlug, callback)
    }

    override fun getAd(
        adId: Int,
        from: String,
        callback: AdDataSource.GetAdCallback
    ) {
        // Single ads never come from the local cache. Every call goes remote, and results and
        // failures are passed on unchanged.
        getAdFromRemoteDataSource(adId, from, callback)
    }

    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        // Remote is used when there is no local data or the cache is stale. Otherwise the cached
        // list is answered directly.
        if (localDataSource.isEmpty || cacheIsDirty) {
            getAdListFromRemoteDataSource(from, callback)
        } else {
            localDataSource.getAdList(from, callback)
        }
    }

    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        if (localDataSource.isPlacementEmpty || placementCacheIsDirty) {
            getPlacementListFromRemote(callback)
        } else {
            localDataSource.getPlacementList(callback)
        }
    }

    private fun getAdFromRemoteDataSource(
        adId: Int,
        from: String,
        callback: AdDataSource.GetAdCallback
    ) {
        remoteDataSource.getAd(adId, from, object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad?) {
                callback.onAdLoaded(ad)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    fun getTotalValidRewards(callBack: (Map<RewardType, Int>) -> Unit) {
        // The cached reward summary is used only when it exists and the tooltip expiry is not
        // before server time. A missing expiry reads as 0, which forces a refresh.
        if (
            UserPreferences.getString(PrefKey.TOTAL_VALID_REWARDS) != null
            &&
            UserPreferences.getLong(PrefKey.TOOL_TIP_EXPIRED_AT, 0) >= OfferwallSdk.getServerTime()
        ) {
            callBack(getTotalValidRewardsImpl())
        } else {
            // The stale summary is overwritten with null before refreshing. Both callbacks then
            // read whatever summary is stored, so the caller always gets a map, possibly empty,
            // even when the remote load fails.
            UserPreferences.setString(PrefKey.TOTAL_VALID_REWARDS, null)
            getAdListFromRemoteDataSource("tooltip", object : AdDataSource.LoadAdListCallback {
                override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                    callBack(getTotalValidRewardsImpl())
                }

                override fun onDataNotAvailable(throwable: Throwable) {
                    callBack(getTotalValidRewardsImpl())
                }

            })
        }
    }

    /**
     * On success this saves tabs and ads, clears the dirty flag and rebuilds the reward summary.
     * It then answers from the local store with `from`, so callers see the cached view rather than
     * the raw remote list.
     */
    fun getAdListFromRemoteDataSource(from: String, callback: AdDataSource.LoadAdListCallback) {
        remoteDataSource.getAdList(from, object : AdDataSource.LoadAdListCallback {
            override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                cacheIsDirty = false
                localDataSource.saveTabList(tabs)
                localDataSource.saveAdList(adList)
                try {
                    UserPreferences.setString(
                        PrefKey.TOTAL_VALID_REWARDS, localDataSource.getAdListWithSync()
                            .asSequence()
                            .filter {
                                 // Only ads that are not completed, have status NONE or NORMAL and
                                 // have their call to action enabled count toward claimable
                                 // rewards.
                                 !it.isCompleted
                                        && (   it.adStatus == Ad.AdStatus.NONE
                                            || it.adStatus == Ad.AdStatus.NORMAL)
                                         && it.isCallToActionEnabled
                            }
                            .groupBy { it.rewardTypeId }
                            .let {
                                // Each reward type id becomes one JSON key,
                                // rewardType.toJsonString(), holding the summed accumulableReward.
                                // For example, two ads with type id 3 worth 10 and 15 give one key
                                // worth 25. Ids that the repository cannot resolve are left out.
                                // reduce is safe here because groupBy never yields an empty group.
                                JSONObject().apply {
                                    it.forEach {
                                        RewardTypeRepository.INSTANCE.getRewardTypeWithId(it.key)?.let { rewardType ->
                                            put(rewardType.toJsonString(), it.value.asSequence().map { it.accumulableReward }.reduce { acc, i -> acc + i })
                                        }
                                    }
                                }.toString()
                            }
                    )
                } catch (e: Exception) {
                    // A failed summary build is only logged. The ads are already saved and the
                    // callback still runs, and any earlier stored summary stays in place.
                    Logger.e(e.message)
                }
                localDataSource.getAdList(from, callback)
            }

            // On failure the cache and cacheIsDirty are left untouched, so the next call tries
            // remote again.
            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }

        })
    }

    private fun getPlacementListFromRemote(callback: AdDataSource.LoadPlacementListCallback) {
        remoteDataSource.getPlacementList(object : AdDataSource.LoadPlacementListCallback {
            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }

            override fun onPlacementListLoaded(placementList: List<Placement>) {
                // The flag is cleared before saving, so later reads use the local placements until
                // clearAll sets it again.
                placementCacheIsDirty = false
                localDataSource.savePlacementList(placementList)
                localDataSource.getPlacementList(callback)
            }

        })
    }

    /**
     * Both flags are set to true, so the next ad or placement read goes remote even though the
     * stores were just emptied.
     */
    fun clearAll() {
        localDataSource.clear()
        localBannerDataSource.clear()
        cacheIsDirty = true
        placementCacheIsDirty = true
    }

    /**
     * This is the Observable form of getAdListFromRemoteDataSource, with the same side effects.
     * They run inside map when a value arrives, and only while something is subscribed. An
     * exception outside the try block becomes an error on the stream.
     */
    private fun getAdsRemoteDataSource(from: String): Observable<Ads> {
        return remoteDataSource.getAds(from)
            .map {
                cacheIsDirty = false
                localDataSource.saveTabList(it.tabs)
                localDataSource.saveAdList(it.ads)
                try {
                    UserPreferences.setString(
                        PrefKey.TOTAL_VALID_REWARDS, localDataSource.getAdListWithSync()
                            .asSequence()
                            .filter {
                                !it.isCompleted
                                        && (   it.adStatus == Ad.AdStatus.NONE
                                            || it.adStatus == Ad.AdStatus.NORMAL)
                                        && it.isCallToActionEnabled
                            }
                            .groupBy { it.rewardTypeId }
                            .let {
                                JSONObject().apply {
                                    it.forEach {
                                        RewardTypeRepository.INSTANCE.getRewardTypeWithId(it.key)?.let { rewardType ->
                                            put(rewardType.toJsonString(), it.value.asSequence().map { it.accumulableReward }.reduce { acc, i -> acc + i })
                                        }
                                    }
                                }.toString()
                            }
                    )
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
                localDataSource.getAds()
            }
    }

    /**
     * Each key is parsed with RewardType.fromJson, and keys it does not recognise are skipped. A
     * missing or malformed summary is logged, and the entries collected so far are returned,
     * possibly none.
     */
    fun getTotalValidRewardsImpl(): MutableMap<RewardType, Int> {
        val map = mutableMapOf<RewardType, Int>()
        try {
            JSONObject(UserPreferences.getString(PrefKey.TOTAL_VALID_REWARDS)).apply {
                keys().forEach { key ->
                    RewardType.fromJson(key)?.also {
                        map[it] = getInt(key)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(e.message)
        }
        return map
    }

    /**
     * Uses the same staleness rule as getAdList. The cached branch wraps a single local snapshot.
     */
    fun getAds(from: String): Observable<Ads> {
        return if (localDataSource.isEmpty || cacheIsDirty) {
            getAdsRemoteDataSource(from)
        } else {
            Observable.just(localDataSource.getAds())
        }
    }

    /**
     * Popups come back sorted by descending priority. Any error becomes an empty list, so a popup
     * failure never breaks the zipped screen data.
     */
    private fun getPopups(): Observable<List<Popup>> {
        return remoteLogicListDataSource.getPopups()
            .map { it.popups.sortedWith(POPUP_PRIORITY_DESC) }
            .onErrorReturn {
                Logger.e("Repository getPopups Error : ${it.message}")
                emptyList()
            }
    }

    /**
     * Banners are fetched remotely only when the local banner store is null. The fetched banners
     * are saved and then read back from the store. Errors from either branch become an empty list.
     */
    private fun getBanners(): Observable<List<Banner>> {
        return if (localBannerDataSource.isNull) {
            remoteLogicListDataSource.getBanners()
                .map {
                    localBannerDataSource.saveBanners(it)
                    localBannerDataSource.getBanners()
                }
        } else {
            Observable.just(localBannerDataSource.getBanners())
        }.onErrorReturn {
            Logger.e("Repository getBanners Error : ${it.message}")
            emptyList()
        }
    }

    /**
     * The placeholder is filled only when an ad was matched. For example, ad id 42 turns
     * "x?id={ad_id}" into "x?id=42", and with no ad the url is returned unchanged.
     */
    private fun replaceLandingUrl(ad: Ad?, url: String): String {
        return if (ad != null && url.contains("{ad_id}")) {
            url.replace("{ad_id}", ad.id.toString())
        } else {
            url
        }
    }

    /**
     * Visible popups pass a campaign check and are then turned into entities by display type. The
     * output keeps the input order, which getPopups has already sorted by priority.
     */
    private fun createPopupEntities(
        ads: List<Ad>,
        popups: List<Popup>
    ): List<PopupEntity> {
        if (popups.isEmpty()) return emptyList()
        return popups
            .filter { it.isVisible() }
            .filter { popup ->
                // a linked campaign needs an enabled ad; showStatus -1 hides it except for tester popups
                popup.campaignId == null || (ads
                    .find { ad -> ad.campaignId == popup.campaignId }
                    ?.let {
                        // A popup whose campaignId matches no ad is excluded, because the lookup
                        // yields null and falls back to false.
                        it.isCallToActionEnabled && !(it.showStatus == -1 && popup.showStatus != ShowStatus.TESTER)
                    }
                    ?: false)
            }
            .mapNotNull { popup ->
                val ad = popup.campaignId?.run {
                    // This repeats the filter's lookup, so for a linked popup it finds the same
                    // first ad that passed the check.
                    ads.find { ad -> ad.campaignId == popup.campaignId }
                }
                val landingUrl = replaceLandingUrl(ad, popup.landingUrl)
                // Image-only popups need no ad. AD_RESOURCE popups without a linked ad become
                // null, and so does any other display type, and mapNotNull drops all of those.
                when(popup.popupDisplayTypeId) {
                    PopupDisplayType.POPUP_IMAGE_ONLY -> {
                        toImagePopupEntity(
                            popup,
                            landingUrl
                        )
                    }
                    PopupDisplayType.AD_RESOURCE -> {
                        ad?.let {
                            toAdPopupEntity(
                                popup,
                                ad,
                                landingUrl
                            )
                        }
                    }
                    else -> null
                }
            }
    }

    /**
     * Uses the same visibility, campaign and display-type rules as createPopupEntities, but with
     * BannerDisplayType and the banner entity builders.
     */
    private fun createBannerEntities(
        ads: List<Ad>,
        banners: List<Banner>
    ): List<BannerEntity> {
        if (banners.isEmpty()) return emptyList()
        return banners
            .filter { it.isVisible() }
            .filter { banner ->
                // a linked campaign needs an enabled ad; showStatus -1 hides it except for tester banners
                banner.campaignId == null || (ads
                    .find { ad -> ad.campaignId == banner.campaignId }
                    ?.let {
                        it.isCallToActionEnabled && !(it.showStatus == -1 && banner.showStatus != ShowStatus.TESTER)
                    }
                    ?: false)
            }
            .mapNotNull { banner ->
                val ad = banner.campaignId?.run {
                    ads.find { ad -> ad.campaignId == banner.campaignId }
                }
                val landingUrl = replaceLandingUrl(ad, banner.landingUrl)
                when(banner.bannerDisplayTypeId) {
                    BannerDisplayType.POPUP_IMAGE_ONLY -> {
                        toImageBannerEntity(
                            banner,
                            landingUrl
                        )
                    }
                    BannerDisplayType.AD_RESOURCE -> {
                        ad?.let {
                            toAdBannerEntity(
                                banner,
                                ad,
                                landingUrl
                            )
                        }
                    }
                    else -> null
                }
            }
    }

    /**
     * When the popup/banner extension is on, the cached tab list is combined with banner entities
     * built from its ads. Otherwise the banner list is empty.
     */
    fun getListEntity(tabSlug: String): Observable<ListEntity> {
        val cachedAdList = localDataSource.getCachedAdList(tabSlug)
        return if (OfferwallManager.config.enablePopupBannerExtension) {
            // zip emits only once both sources have emitted. Because getBanners turns errors into
            // an empty list, a banner failure still produces a ListEntity.
            Observable.zip(cachedAdList, getBanners(), BiFunction { pair, banners ->
                ListEntity(
                    pair.first,
                    pair.second,
                    createBannerEntities(
                        pair.first,
                        banners
                    )
                )
            })
        } else {
            cachedAdList.map {
                ListEntity(
                    it.first,
                    it.second,
                    emptyList()
                )
            }
        }
    }

    /**
     * When the extension is on, the ads, banners and popups are zipped, and popup entities are
     * built from the same ads. With the extension off, the popup list is empty.
     */
    fun getListPagerEntity(from: String): Observable<ListPagerEntity> {
        val adsObservable = getAds(from)
        return if (OfferwallManager.config.enablePopupBannerExtension) {
            Observable.zip(adsObservable, getBanners(), getPopups(), Function3 { ads: Ads, _: List<Banner>, popups: List<Popup> ->
                ListPagerEntity(ads.ads,
                    ads.tabs,
                    createPopupEntities(ads.ads, popups))
            })
        } else {
            adsObservable.map {
                ListPagerEntity(it.ads,
                    it.tabs,
                    emptyList())
            }
        }
    }

    /**
     * Share links go straight to the API and never touch the cache or the dirty flags.
     */
    fun generateShareLink(adId: Int, target: String): Observable<ShareLinkResult> {
        return AdApi.INSTANCE.generateShareLink(adId, target)
    }

    companion object {

        /**
         * Compares the second popup to the first, so higher priorities sort first. For example,
         * priorities 1, 5 and 3 sort as 5, 3, 1.
         */
        private val POPUP_PRIORITY_DESC = Comparator<Popup> { popup1, popup2 ->
            popup2.priority.compareTo(popup1.priority)
        }
    }
}
