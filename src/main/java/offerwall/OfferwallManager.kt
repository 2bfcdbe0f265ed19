/*
 * Manages a single offerwall SDK state: initialize stores a weak application context, restores
 * user parameters and launch timestamps from preferences, builds the ad repository, applies and
 * refreshes pub app configs, and registers an install receiver and activity tracker. The load
 * methods each start a thread that takes the one permit of a fair semaphore, asks the repository
 * for ads, filters out completed, hidden or non-clickable ones, records impressions and posts
 * results to the main looper. Recorded impressions wait in a locked map until sendImpression
 * flushes them in one request. showOfferwall, show and showHelp open screens through the
 * application context with FLAG_ACTIVITY_NEW_TASK. Overridable screen, fragment and view classes
 * fall back to defaults unless pubAppModule supplies one. Most members read params or context, so
 * initialize must run first.
 */
package offerwall

import api.AdApi
import api.ListApi
import api.PostbackApi
import app.offerwall.config.OfferwallConfig
import ad.detail.BaseOfwFragment
import ad.detail.AdDetailFragment
import app.ui.toolbar.AdListFragment
import app.ui.toolbar.ToolbarFragment
import listpager.presenter.BaseAdListView
import app.image.Logger
import app.image.RewardTypeRepository
import offerwall.AdFilter as AdRequestOptions
import offerwall.ColorResources as ColorIds
import offerwall.OfferwallDrawables as DrawableIds
import app.offerwall.list.AdListView
import prefs.TagPrefs
import util.ParamUtils
import app.webview2.WebFragment

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.NativeAd
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.PubAppConfig
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.repo.TrackingRepository
import co.vellezo.offerwall.data.repo.TrackingRepositoryImpl
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.data.source.local.LocalBannerDataSourceImpl
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.data.source.remote.CSServerAdDataSource
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSourceImpl
import co.vellezo.offerwall.data.source.remote.TrackingRemoteDataSource
import co.vellezo.offerwall.data.source.remote.TrackingRemoteDataSourceImpl
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.receivers.InstallReceiver
import co.vellezo.offerwall.ui.DefaultErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.RetryFrameLayout
import co.vellezo.offerwall.ui.activity.VellezoDialogActivity
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity

import com.google.gson.GsonBuilder

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

object OfferwallManager : OfferwallHost {

    /**
     * Returns the object itself once initialize has set the application context and null before
     * that, so callers can test for initialization through this value.
     */
    @JvmStatic
    val shared: OfferwallManager?
        get() = if (!isInitialized) null else this

    /**
     * Synchronized so concurrent calls cannot both pass the already-initialized check. Returns
     * false without changes on repeat calls and throws on a null context or app id.
     */
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, packageName: String? = null): Boolean {
        if (shared != null) {
            Logger.i("VelleZo is already initialized")
            return false
        }
        if (context == null) {
            throw InvalidParameterException("VelleZo must be initialized with a valid context")
        }
        if (appId == null) {
            throw InvalidParameterException("VelleZo must be initialized with a valid app id")
        }
        Logger.i("Initializing VelleZo version ${OfferwallSdk.getSdkVersion()}")
        // The context is stored before setupSdk runs because setupSdk and everything it calls read
        // it through the context getter.
        applicationContext = WeakReference(context.applicationContext)
        setupSdk(appId, packageName)
        // Runs once here at start-up: each package listed by InstallPackages that is already
        // installed is handed to InstallReceiver for checking.
        checkInstallPackages()
        AOLumberjack.init(context)
        // Points the logging library at the endpoint of the server currently selected, which is
        // production unless server was changed before initialize.
        AOLumberjack.getInstance()?.setEndPoint(serverInfo.endPoint)
        return true
    }

    /**
     * Does all setup inside context?.let, so nothing happens if the weak reference has already
     * been cleared; params, appId and the install receiver are then never set.
     */
    private fun setupSdk(appId: String?, packageName: String?) {
        context?.let { ctx ->
            UserPreferences.initialize(ctx)
            CorePreferences.initialize(ctx)

            // Replaces the repository built at declaration time, so nothing cached before
            // initialize survives.
            repository = AdRepository(
                MemoryCacheAdDataSource(),
                CSServerAdDataSource(),
                LocalBannerDataSourceImpl(),
                RemoteLogicListDataSourceImpl()
            )

            // Checked after the preferences and repository are set up. initialize already rejects
            // a null appId before any state is stored.
            if (appId == null) {
                throw InvalidParameterException("VelleZo must be initialized with a valid app id")
            }

            // A null, empty or whitespace-only packageName falls back to the host app's own
            // package name, e.g. "  " becomes ctx.packageName.
            val pkg = if (packageName == null || packageName.isBlank()) ctx.packageName else packageName

            // if first launch, record first launch time
            val firstLaunchTime = CorePreferences.getString(CorePreferences.Companion.LaunchTimeKey.FIRST_LAUNCH_TIME)
            // FIRST_LAUNCH_TIME is written only when no value is stored, so it keeps the time of
            // the first initialize ever run on this install.
            if (firstLaunchTime == null) {
                recordFirstLaunchTime()
            }

            // store timestamp to shared prefs
            try {
                // Install and update times are read for ctx.packageName, not for the pkg override,
                // and are rewritten on every initialize; a lookup failure is only logged and
                // leaves earlier values in place.
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0) // getPackageName()은 자신의 패키지명

                val firstInstallTime = packageInfo.firstInstallTime // 최초 설치 일시
                // The pattern gives local time with a numeric zone offset such as +0900; a new
                // SimpleDateFormat is made per use because the class is not thread-safe.
                val firstInstallTimeStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date(firstInstallTime))
                CorePreferences.setString(CorePreferences.Companion.LaunchTimeKey.FIRST_INSTALL_TIME, firstInstallTimeStr)

                val lastUpdateTime = packageInfo.lastUpdateTime // 최종 업데이트
                val lastUpdateTimeStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date(lastUpdateTime))
                CorePreferences.setString(CorePreferences.Companion.LaunchTimeKey.LAST_UPDATE_TIME, lastUpdateTimeStr)

            } catch (e: Exception) {
                Logger.i("timestamp e = $e")
            }

            this.params = OfferwallParams(ctx, appId, pkg)
            params.uid = UserPreferences.getString(UserPreferences.Companion.UserPrefKey.USER_ID)

            // Int.MIN_VALUE is the default meaning no birth year was stored, and in that case
            // params keeps whatever OfferwallParams set.
            val birthYear = UserPreferences.getInt(UserPreferences.Companion.UserPrefKey.BIRTH_YEAR, Int.MIN_VALUE)
            if (birthYear != Int.MIN_VALUE) {
                this.params.birthYear = birthYear
            }

            // A missing stored gender, or a value Gender.fromValue maps to null, becomes
            // Gender.UNKNOWN.
            this.params.gender = UserPreferences.getString(UserPreferences.Companion.UserPrefKey.GENDER)?.let {
                Gender.fromValue(it)
            } ?: Gender.UNKNOWN

            this.appId = appId

            // The package-added receiver is registered only on API 26 (Android 8.0) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.registerInstallReceiver(ctx)
            }

            // query pub app config
            applyPubAppConfigs(repository.localDataSource.pubAppConfigs)
            // Stored configs are applied at once, and fetchPubAppConfigs applies the server copy
            // again whenever its response arrives.
            fetchPubAppConfigs()
            // fetch tag list
            repository.remoteDataSource.fetchTagList()

            (ctx as? Application)?.registerActivityLifecycleCallbacks(OfwActivityTracker.INSTANCE)
        }
    }

    /**
     * Returns immediately; the work runs on a new thread and the result reaches callback later,
     * with onSuccess posted to the main thread.
     */
    fun loadAds(count: Int = 5, options: AdRequestOptions?, callback: ListCallback) {
        Thread { loadNativeAdsWorker(options, callback, count) }.start()
    }

    /**
     * page is 1-based and limit must be 1 to 20; validation happens on the worker thread, so a bad
     * argument arrives as callback.onError, not as a thrown exception.
     */
    fun loadAllAds(page: Int = 1, limit: Int = 5, options: AdRequestOptions?, callback: PageCallback) {
        Thread { loadAllAdsWorker(limit, page, options, callback) }.start()
    }

    /**
     * Picks up to count ads from the placement whose slug matches, optionally topping up from the
     * webview inventory when options.autofill is true.
     */
    fun loadPlacementAds(placementSlug: String, count: Int = 5, options: AdRequestOptions?, callback: ListCallback) {
        Thread { loadPlacementAdsWorker(placementSlug, options, callback, count) }.start()
    }

    private fun loadPlacementAdsWorker(placementSlug: String, options: AdRequestOptions?, callback: ListCallback, count: Int) {
        try {
            // Waits up to loadTimeoutSeconds (10 s) for the single permit; because the semaphore
            // is fair, queued loads get it in arrival order, and a timed-out wait throws into the
            // catch below without holding a permit.
            if (!adLoadSemaphore.tryAcquire(loadTimeoutSeconds, TimeUnit.SECONDS)) {
                throw InterruptedException("load ads request timeout")
            }
            val inventoryGroupId = options?.inventoryGroup
            // A null options means no inventory group and no autofill.
            val allowNested = options?.autofill ?: false

            val tempInventory = "webview"
            // All work goes through shared, so this branch runs only when initialize has already
            // completed.
            if (shared != null) {
                shared?.repository?.getPlacementList(object : AdDataSource.LoadPlacementListCallback {
                    override fun onPlacementListLoaded(placementList: List<Placement>) {
                        // Only the first placement with a matching slug is used; no match goes to
                        // the NoSuchElementException branch below.
                        val currentPlacement = placementList.firstOrNull { it.slug == placementSlug }

                        // ads already handed out for this inventory group
                        var cachedAdList = ArrayList<Ad>()
                        // Ads already handed out for this group are skipped. With a null group
                        // nothing is ever stored in pagedAdCache, so each call starts from an
                        // empty list and may return the same ads again.
                        if (pagedAdCache[inventoryGroupId] != null) {
                            cachedAdList = pagedAdCache[inventoryGroupId]!!
                        }

                        if (currentPlacement != null) {
                            val visibleAdList = ArrayList<Ad>()
                            for (ad in currentPlacement.ads) {
                                // Keeps ads that are not completed, have their call to action
                                // enabled and are visible; the other two loaders use the same
                                // test.
                                if (!ad.isCompleted && ad.isCallToActionEnabled && ad.isVisible) {
                                    visibleAdList.add(ad)
                                }
                            }
                            // Example: placement holds visible ads A, B, C, D (priorities 1, 4, 2,
                            // 3), A was handed out before and count is 2; newAdList is B, C, D,
                            // sorted to B, D, C, and the first two, B and D, are added to the
                            // group's list.
                            val newAdList = visibleAdList.filter { !cachedAdList.contains(it) }
                            var tempList = newAdList.sortedWith(adPriorityComparator)
                            tempList = tempList.subList(0, if (tempList.size <= count) tempList.size else count)
                            cachedAdList.addAll(tempList)

                            // Autofill runs only when fewer than count placement ads remained; an
                            // exact count or autofill off goes straight to the else branch.
                            if (tempList.size != count && allowNested) {
                                shared?.repository?.getAdList(
                                        tempInventory,
                                        object : AdDataSource.LoadAdListCallback {
                                            override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                                                val visibleAdList = ArrayList<Ad>()
                                                for (ad in adList) {
                                                    if (!ad.isCompleted && ad.isCallToActionEnabled && ad.isVisible) {
                                                        visibleAdList.add(ad)
                                                    }
                                                }

                                                // Reads the group's list again; if it existed it is
                                                // the same object that already received tempList at
                                                // the top, otherwise the local list with tempList is
                                                // kept.
                                                if (pagedAdCache[inventoryGroupId] != null) {
                                                    cachedAdList = pagedAdCache[inventoryGroupId]!!
                                                }
                                                val tempAdList = ArrayList<Ad>(tempList)

                                                // fill up with ads not handed out yet, up to the limit
                                                for (ad in visibleAdList) {
                                                    // Placement ads from tempList are already in
                                                    // cachedAdList, so they are not added twice; the
                                                    // loop stops as soon as the result reaches count.
                                                    if (!cachedAdList.contains(ad)) {
                                                        tempAdList.add(ad)
                                                        cachedAdList.add(ad)
                                                    }
                                                    if (tempAdList.size == count) {
                                                        break
                                                    }
                                                }

                                                val resultList = ArrayList<NativeAd>()
                                                for (ad in tempAdList) {
                                                    val nativeAd = NativeAd(ad)
                                                    nativeAd.inventory = options?.inventory
                                                    resultList.add(nativeAd)
                                                    // Each returned ad is queued for the next
                                                    // sendImpression under its inventory.
                                                    shared?.impression(ad, nativeAd.inventory)
                                                }
                                                // Only a named group is written back, so the ads
                                                // handed out here are skipped by later calls with
                                                // the same group.
                                                if (inventoryGroupId != null) {
                                                    pagedAdCache[inventoryGroupId] = cachedAdList
                                                }
                                                // The permit is released before the callback is
                                                // posted, so the next load can start while the main
                                                // thread handles this result.
                                                adLoadSemaphore.release()
                                                val handler = Handler(Looper.getMainLooper())
                                                handler.post { callback.onSuccess(resultList) }
                                            }

                                            // Unlike success, errors from the repository are
                                            // passed to callback.onError on whatever thread the
                                            // repository calls back on, not on the main thread.
                                            override fun onDataNotAvailable(throwable: Throwable) {
                                                adLoadSemaphore.release()
                                                callback.onError(throwable)
                                            }
                                        })
                            } else {
                                val resultList = ArrayList<NativeAd>()
                                for (ad in ArrayList<Ad>(tempList)) {
                                    val nativeAd = NativeAd(ad)
                                    nativeAd.inventory = options?.inventory
                                    resultList.add(nativeAd)
                                    shared?.impression(ad, nativeAd.inventory)
                                }
                                if (inventoryGroupId != null) {
                                    pagedAdCache[inventoryGroupId] = cachedAdList
                                }
                                adLoadSemaphore.release()
                                val handler = Handler(Looper.getMainLooper())
                                handler.post { callback.onSuccess(resultList) }
                            }
                        } else {
                            // an unknown slug still gives the permit back, or every later load times out
                            adLoadSemaphore.release()
                            callback.onError(NoSuchElementException("no placement $placementSlug"))
                        }
                    }

                    override fun onDataNotAvailable(throwable: Throwable) {
                        adLoadSemaphore.release()
                        Logger.e("%s", throwable)
                        callback.onError(throwable)
                    }
                })
            }
        } catch (e: Exception) {
            Logger.e("%s", e.localizedMessage)
            callback.onError(e)
        }
    }

    /**
     * Returns one page of native_ad inventory ads after optional tag filtering, plus the total
     * page count, through callback.onPageLoaded on the main thread.
     */
    private fun loadAllAdsWorker(limit: Int, page: Int, options: AdRequestOptions?, callback: PageCallback) {
        try {
            if (!adLoadSemaphore.tryAcquire(loadTimeoutSeconds, TimeUnit.SECONDS)) {
                throw InterruptedException("load ads request timeout")
            }
            // Accepted ranges: page from 1 up, limit from 1 through 20 inclusive.
            if (page < 1) throw Exception("page must be a positive number")
            if (limit < 1 || limit > 20) throw Exception("limit must be a positive number less than 20")

            val tempInventory = "native_ad"

            shared?.repository?.getAdList(
                tempInventory,
                object : AdDataSource.LoadAdListCallback {
                    override fun onAdListLoaded(
                        adList: List<Ad>,
                        tabs: List<Tab>
                    ) {
                        var visibleAdList: MutableList<Ad> = ArrayList()
                        for (ad in adList) {
                            if (!ad.isCompleted && ad.isCallToActionEnabled && ad.isVisible) {
                                visibleAdList.add(ad)
                            }
                        }

                        val resultList = ArrayList<NativeAd>()
                        // Tags stored in TagPrefs are joined with the tags of every tab in this
                        // response; union keeps one copy of tags that compare equal.
                        val cachedTabList = TagPrefs.getTagList(preferences)

                        val offerwallTagList = ArrayList<Tag>()
                        for (tab in tabs) {
                            offerwallTagList.addAll(tab.tagList)
                        }

                        val mergedTagList = cachedTabList.union(offerwallTagList)
                        val originTagList = options?.tags ?: listOf()
                        val originTagCount = originTagList.size
                        val tagIdList: Array<Int?> = arrayOfNulls<Int>(originTagCount)

                        for (index in 0 until originTagCount) {
                            tagIdList[index] = try {
                                val origin = originTagList[index]
                                // Each requested slug becomes the id of the first matching tag, or
                                // null when no tag has that slug.
                                mergedTagList.firstOrNull { origin == it.slug }?.id
                            } catch (e: JSONException) {
                                0
                            }
                        }

                        // With tags requested, an ad passes if any of its tagIds matches any
                        // resolved id; without tags every visible ad passes. Example: slugs "a"
                        // and "x" resolve to {3, null}, so an ad with tagIds 3 and 7 is kept.
                        visibleAdList = if (originTagCount > 0) {
                            visibleAdList.filter { it.tagIds.intersect(tagIdList.toSet()).isNotEmpty() }.toMutableList()
                        } else visibleAdList

                        val adCount = visibleAdList.size
                        val startIndex = (page - 1) * limit

                        // Example: 12 ads and limit 5 give totalPages ceil(2.4) = 3; page 3 has
                        // startIndex 10 and only 2 ads left, so offset is 12 and subList(10, 12)
                        // returns two ads.
                        val totalPages = ceil(adCount.toDouble() / limit).toInt()
                        val offset: Int

                        // When no ad passes the filters totalPages is 0, so every page, including
                        // 1, takes the out-of-range branch.
                        if (page <= totalPages) {
                            offset = startIndex + if (limit > (adCount - startIndex)) (adCount - startIndex) else limit
                        } else throw Exception("page is out of range")

                        for (ad in visibleAdList.subList(startIndex, offset)) {
                            val nativeAd = NativeAd(ad)
                            nativeAd.inventory = options?.inventory
                            resultList.add(nativeAd)
                            shared?.impression(ad, nativeAd.inventory)
                        }
                        adLoadSemaphore.release()
                        val handler = Handler(Looper.getMainLooper())
                        handler.post { callback.onPageLoaded(resultList, PageInfo(page, totalPages)) }

                    }

                    override fun onDataNotAvailable(throwable: Throwable) {
                        Logger.e("%s", throwable)

                        adLoadSemaphore.release()
                        val handler = Handler(Looper.getMainLooper())
                        handler.post { callback.onError(throwable) }
                    }
                })
        } catch (e: InterruptedException) {
            // Only the semaphore timeout throws InterruptedException here, and then no permit was
            // taken, so none is released.
            return callback.onError(e)
        } catch (e: Exception) {
            // Validation failures happen after the permit was acquired, so it is given back before
            // reporting.
            adLoadSemaphore.release()
            return callback.onError(e)
        }
    }

    /**
     * Returns up to count native_ad inventory ads, optionally filtered by tag slugs like
     * loadAllAdsWorker, in repository order without any priority sort.
     */
    private fun loadNativeAdsWorker(options: AdRequestOptions?, callback: ListCallback, count: Int) {
        try {
            if (adLoadSemaphore.tryAcquire(loadTimeoutSeconds, TimeUnit.SECONDS)) {
                val tempInventory = "native_ad"
                if (shared != null) {
                    shared?.repository?.getAdList(tempInventory, object : AdDataSource.LoadAdListCallback {
                        override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                            val visibleAdList = ArrayList<Ad>()
                            for (ad in adList) {
                                if (!ad.isCompleted && ad.isCallToActionEnabled && ad.isVisible) {
                                    visibleAdList.add(ad)
                                }
                            }

                            val resultList = ArrayList<NativeAd>()

                            val cachedTabList = TagPrefs.getTagList(preferences)
                            val offerwallTagList = ArrayList<Tag>()
                            for (tab in tabs) {
                                offerwallTagList.addAll(tab.tagList)
                            }

                            val mergedTagList = cachedTabList.union(offerwallTagList)
                            val originTagList = options?.tags ?: listOf()
                            val originTagCount = originTagList.size
                            val tagIdList: Array<Int?> = arrayOfNulls<Int>(originTagCount)

                            for (index in 0 until originTagCount) {
                                tagIdList[index] = try {
                                    val origin = originTagList[index]
                                    mergedTagList.firstOrNull { origin == it.slug }?.id
                                } catch (e: JSONException) {
                                    0
                                }
                            }

                            // Same tag test as in loadAllAdsWorker: any shared id keeps the ad.
                            var tempList = if (originTagCount > 0) {
                                visibleAdList.filter { it.tagIds.intersect(tagIdList.toSet()).isNotEmpty() }
                            } else visibleAdList

                            // Shadows the parameter with the number actually returned, e.g. 8
                            // matching ads and count 5 give the first 5, while 3 matching ads give
                            // all 3.
                            val count = if (tempList.count() > count) count else tempList.count()
                            tempList = tempList.subList(0, count)

                            for (ad in tempList) {
                                val nativeAd = NativeAd(ad)
                                nativeAd.inventory = options?.inventory
                                resultList.add(nativeAd)
                                shared?.impression(ad, nativeAd.inventory)
                            }
                            adLoadSemaphore.release()
                            val handler = Handler(Looper.getMainLooper())
                            handler.post { callback.onSuccess(resultList) }

                        }
                        override fun onDataNotAvailable(throwable: Throwable) {
                            Logger.e("%s", throwable)
                            adLoadSemaphore.release()
                            val handler = Handler(Looper.getMainLooper())
                            handler.post { callback.onError(throwable) }
                        }
                    })
                }
            } else {
                throw InterruptedException("load ads request timeout")
            }
        } catch (e: InterruptedException) {
            // A semaphore timeout is reported on the worker thread, not posted to the main looper.
            return callback.onError(e)
        }
    }


    /**
     * Applies the pub app configs the SDK reads: "reward_types", the JSON array of the reward
     * types (id, name, priority, unit) that names and sums the rewards.
     */
    private fun applyPubAppConfigs(configs: List<PubAppConfig>) {
        // Only the first config named "reward_types" is used; a value that fails JSON parsing is
        // logged and the reward types stay as they were.
        configs.firstOrNull { it.name == "reward_types" }?.value?.let {
            try {
                RewardTypeRepository.INSTANCE.setRawData(it)
            } catch (e: JSONException) {
                Logger.e("reward types: %s", e.message)
            }
        }
    }

    /**
     * Fetches the pub app configs, keeps them for the next start and applies them.
     */
    private fun fetchPubAppConfigs() {
        // On success the configs are stored in the local data source before being applied, so the
        // next setupSdk starts from them; errors are only logged.
        AdApi.INSTANCE.getConfigs().subscribe({ result ->
            repository.localDataSource.setPubAppConfigs(result.configs)
            applyPubAppConfigs(result.configs)
        }, { Logger.e("pub app configs: %s", it.message) })
    }

    /**
     * Stores the current time in the same zoned pattern used for install and update times.
     */
    private fun recordFirstLaunchTime() {
        val launchTime = Date()
        val timeZonedFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val firstLaunchTime: String = timeZonedFormat.format(launchTime)
        Logger.i("firstLaunchTime= $firstLaunchTime")
        CorePreferences.setString(CorePreferences.Companion.LaunchTimeKey.FIRST_LAUNCH_TIME, firstLaunchTime)
    }

    /**
     * Asks the server to take part in the ad at position and receives a landing URL with
     * parameters filled in by ParamUtils.replaceParams.
     */
    fun participate(position: Int, callback: RequestCallback?) {
        Logger.e("participate")
        val onSuccess = Consumer<Participate> { result ->
            result.completeDelayTime?.let {
                // completeDelayTime is in seconds, e.g. 3 posts the click postback 3000 ms later,
                // on the looper of the thread running this consumer.
                Handler().postDelayed({
                    postbackClick(result)
                }, it.toInt() * 1000L)
            }
            val clickUrl = ParamUtils.replaceParams(result.landingUrl)

            Logger.e("landing_url=%s", clickUrl)


            // The SDK opens the landing URL itself only when callback.onSuccess returns true; a
            // null callback or false leaves opening to the caller. NEW_TASK is needed because the
            // context is the application context.
            if (callback?.onSuccess(clickUrl) == true)
                context?.apply { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        // A parsed 4xx body goes to callback.onFailure; an unreadable or null body, and every
        // other error, goes to callback.onError with the original exception.
        val onError = Consumer<Throwable> { e ->
            var error = VellezoError()
            if (e is HttpException) {
                // Covers status codes 400 through 499. The error body is parsed into VellezoError
                // and sent to onFailure. Any other failure goes to onError.
                if (e.code() / 100 == 4) {
                    val response = e.response()
                    val g = GsonBuilder().create()
                    try {
                        val vellezoErrorJson = response?.errorBody()?.string()
                        error = g.fromJson(vellezoErrorJson, VellezoError::class.java) ?: run {
                            callback?.onError(e)
                            return@Consumer
                        }
                    } catch (ex: Exception) {
                        callback?.onError(e)
                        return@Consumer
                    }

                    if (callback != null) {
                        VellezoError(
                                error.code,
                                error.message
                        )
                        callback.onFailure(error)
                    }
                    return@Consumer
                }
            }

            callback?.onError(e)
        }
        val onDone = Action { }

        AdApi.INSTANCE.participate(position).subscribe(onSuccess, onError, onDone)
    }

    private fun postbackClick(result: Participate) {
        postback(result.clickKey)
    }

    /**
     * Fire-and-forget. Success broadcasts "postback_complete" so the open screens reload, and
     * errors are only logged when a 4xx body can be parsed.
     */
    fun postback(clickKey: String) {
        val onSuccess = Consumer<Unit> {
            // the list and detail screens reload on this
            context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("postback_complete")) }
        }
        val onError = Consumer<Throwable> { e: Throwable ->
            if (e is HttpException) {
                if (e.code() / 100 == 4) {
                    val response = e.response()
                    val g = GsonBuilder().create()
                    try {
                        val vellezoErrorJson = response?.errorBody()?.string()
                        val error: VellezoError? = g.fromJson(vellezoErrorJson, VellezoError::class.java)
                        error?.let { Logger.i(it.message) }
                    } catch (ex: Exception) {
                    }
                }
            }
        }
        val onDone = Action {
        }

        PostbackApi.INSTANCE.postback(clickKey).subscribe(onSuccess, onError, onDone)
    }

    /**
     * Unregisters any receiver from an earlier call first, ignoring errors from that step, so at
     * most one receiver registered through this method stays active.
     */
    private fun registerInstallReceiver(context: Context) {
        installReceiver?.let {
            try {
                context.unregisterReceiver(installReceiver!!)
            } catch (e: Exception) {

            }
            installReceiver = null
        }

        // ACTION_PACKAGE_ADDED intents carry a package: URI, and a filter without a data scheme
        // matches only intents that have no data, so the scheme is required for this filter to
        // match them.
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addDataScheme("package")
        }

        // The new receiver is kept in installReceiver so the next call can unregister it.
        InstallReceiver().also {
            context.registerReceiver(it, intentFilter)
            installReceiver = it
        }
    }

    /**
     * Replaces any existing click listener on view; a click opens the offerwall through
     * OfferwallSdk.showOfferwall with the native ad's id.
     */
    fun registerNativeAd(nativeAd: NativeAd, view: View) {
        view.setOnClickListener {
            openNativeAdOfferwall(nativeAd, it)
        }
    }

    private fun openNativeAdOfferwall(ad: NativeAd, view: View) {
        OfferwallSdk.showOfferwall(ad.id)
    }

    /**
     * Locked with impressionLock because loader threads call this while sendImpression may be
     * draining the same map.
     */
    fun impression(ad: Ad, inventory: String?) {
        synchronized(impressionLock) {
            // Example: ad 42 in inventory "feed" gives "inventory:feed;id:42"; a null inventory
            // gives "inventory:null;id:42" and the item has no inventory field. A repeated key is
            // ignored until the next send.
            val impressionKey = "inventory:$inventory;id:${ad.id}"
            if (!visibleItems.containsKey(impressionKey)) {
                val item = JSONObject()
                item.put("id", ad.id)
                if (inventory != null) {
                    item.put("inventory", inventory)
                }
                visibleItems[impressionKey] = item
            }
        }
    }

    /**
     * Copies and clears the pending items under the lock, so an impression recorded meanwhile
     * waits for the following call instead of being lost or sent twice.
     */
    fun sendImpression() {
        synchronized(impressionLock) {
            val itemSet = visibleItems.values.toList()

            Logger.i("send impression items=%s", itemSet)

            // The map is cleared before the request and both result handlers are empty, so items
            // from a failed request are not queued again.
            visibleItems.clear()

            if (itemSet.size > 0) {
                val onSuccess = Consumer<Unit> { }
                val onError = Consumer<Throwable> { }
                val onDone = Action { }
                AdApi.INSTANCE.impression(itemSet).subscribe(onSuccess, onError, onDone)
            }
        }
    }

    /**
     * Does nothing unless config.enableLoggingTerms is set.
     */
    fun agreement() {
        if (!config.enableLoggingTerms) return

        val agreedUid = UserPreferences.getString(UserPreferences.Companion.UserPrefKey.AGREEED_UID)
        // Sends only for a logged-in uid that differs from the stored agreed uid; AGREEED_UID is
        // written only on success, so a failed request is retried on the next call.
        if (params.uid != null && params.uid != agreedUid) {
            val onSuccess = Consumer<Unit> {
                // save the uid that agreed to logging
                UserPreferences.setString(UserPreferences.Companion.UserPrefKey.AGREEED_UID, params.uid)
            }
            val onError = Consumer<Throwable> { }
            val onDone = Action { }
            AdApi.INSTANCE.agreement().subscribe(onSuccess, onError, onDone)
        }
    }

    fun checkInstallPackages() {
        context?.let {
            InstallPackages.getPackages(it)?.forEach { packageName ->
                if (isInstalled(packageName)) {
                    InstallReceiver.checkInstallPackage(it, packageName)
                }
            }
        }
    }

    internal fun isInstalled(packageName: String): Boolean {
        context?.let {
            try {
                if (it.packageManager.getPackageInfo(packageName, 0).packageName == packageName) {
                    return true
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return false
    }

    /**
     * Precondition: initialize must have run, because runTest reads params. Every call starts a
     * new RequestState and clears the repository before the list or detail screen opens.
     */
    fun showOfferwall(
            adId: Int? = null,
            keepParent: Boolean = true,
            tabSlug: String? = null,
            tagSlug: String? = null,
            extras: Map<String, String>? = null,
            taskStackBuilder: TaskStackBuilder? = null
    ) {

        repository.clearAll()

        runTest()

        session = RequestState()

        agreement()

        context?.apply {

            // SINGLE_TOP with CLEAR_TOP brings back an existing list activity and removes screens
            // above it rather than stacking a second list.
            val listIntent = Intent(this, OfwListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                tabSlug?.let {
                    putExtra("EXTRA_TAB_SLUG", it)
                }
                tagSlug?.let {
                    putExtra("EXTRA_TAG_SLUG", it)
                }
            }

            adId?.let {
                // With child search enabled, the given id is first resolved to a child ad id; any
                // error in that chain falls back to loading the detail for the original id.
                val observable = if (config.enableChildAdSearch) {
                    AdApi.INSTANCE.getChildAdId(it)
                            .flatMap { result ->
                                AdApi.INSTANCE.getDetailAd(result.adId, "deeplink")
                            }
                            .onErrorResumeNext(
                                    AdApi.INSTANCE.getDetailAd(it, "deeplink")
                            )
                } else {
                    AdApi.INSTANCE.getDetailAd(it, "deeplink")
                }

                // The detail is opened by sending its view URL and title bar text to the list
                // activity, with keepParent passed along.
                observable.subscribe(
                        { ad ->
                            val intent = listIntent.apply {
                                putExtra("EXTRA_VIEW_URL", ad.viewUrl)
                                putExtra("EXTRA_DETAIL_TITLE", ad.viewItemsInfo?.titleBar)
                                putExtra("EXTRA_KEEP_PARENT", keepParent)
                            }

                            startOfferwallIntent(this, intent, taskStackBuilder)


                        },{ throwable ->
                            if (keepParent) {
                                val intent = listIntent.apply {
                                    putExtra("ERROR_MESSAGE", "참여할 수 없는 광고입니다.")
                                }
                                startOfferwallIntent(this, intent, taskStackBuilder)

                            } else {
                                val intent = VellezoDialogActivity.getIntent(this, "참여할 수 없는 광고입니다.")
                                        .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION }

                                startOfferwallIntent(this, intent, taskStackBuilder)

                            }
                        }
                )
            } ?: run {
                // Without an ad id the repository is cleared again and the plain list opens.
                repository.clearAll()
                startOfferwallIntent(this, listIntent, taskStackBuilder)
            }
        }
    }

    /**
     * DeepLinkRouter gets the first try; if it returns null the URL goes to any activity handling
     * ACTION_VIEW, and when none exists the error is only logged.
     */
    fun show(viewUrl: String, title: String?, extras: Map<String, String>? = null) {
        context?.apply {
            val uri = Uri.parse(viewUrl)
            var intent: Intent? = DeepLinkRouter.process(this, uri, title, extras)

            if (intent == null) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl))
            }


            try {
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                Logger.i("Failed to open detail page")
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the contact URL in the in-app browser route, with the help title from config as the
     * title query parameter.
     */
    fun showHelp(withConfirm: Boolean = false) {
        context?.apply {
            val uri = Uri.parse("vellezo://inappbrowser").buildUpon().apply {
                appendQueryParameter("url", OfferwallSdk.getContactUrl())
                appendQueryParameter("title", config.helpTitleBar)
            }.build()

            val intent = DeepLinkRouter.process(this, uri)
            startActivity(intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Only logs the current user, device and app parameters; needs params to be initialized or the
     * lateinit read throws.
     */
    fun runTest() {
        var text = ""
        text += "Display current info\n"
        text += "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n"
        //-- user info --//
        text += "user:\n"
        text += "  user_id: ${params.uid}\n"
        text += "  gender: ${params.gender}\n"
        text += "  birth_year: ${params.birthYear}\n"

        //-- device info --//
        text += "device:\n"
        text += "  google_ad_id: ${params.googleAdId}\n"
        text += "  is_lat: ${params.isLat}\n"
        text += "app:\n"
        text += "  package_name: ${params.packageName}\n"

        text += "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n"
        Logger.i(text)
    }

    /**
     * Stored in params, so reading or writing it before initialize throws
     * UninitializedPropertyAccessException.
     */
    override var appId: String
        get() = params.appId
        set(value) {
            params.appId = value
        }

    /**
     * With a TaskStackBuilder the intent is added after the intents the caller already put there,
     * and the whole stack is started so Back walks through them; otherwise only this intent
     * starts.
     */
    private fun startOfferwallIntent(context: Context, intent: Intent, taskStackBuilder: TaskStackBuilder?) {
        taskStackBuilder?.apply {
            addNextIntent(intent)
            startActivities()
        } ?: run {
            context.startActivity(intent)
        }
    }

    /**
     * Set in setupSdk; the setters below return early while it is uninitialized.
     */
    lateinit var params: OfferwallParams

    /**
     * A no-op before initialize. Only a real change resets the total reward and persists the
     * value, so setting the same year twice resets nothing.
     */
    fun setBirthYear(value: Int) {
        if (!::params.isInitialized) return

        Logger.i("set birth year: from='${params.birthYear}' to='$value'")
        if (params.birthYear != value) {
            params.birthYear = value
            UserPreferences.resetTotalReward()
            UserPreferences.setInt(UserPreferences.Companion.UserPrefKey.BIRTH_YEAR, value)
        }
    }

    fun setGender(value: Gender) {
        if (!::params.isInitialized) return

        Logger.i("set gender: from='${params.gender}' to='$value'")
        if (params.gender != value) {
            params.gender = value
            UserPreferences.resetTotalReward()
            UserPreferences.setString(UserPreferences.Companion.UserPrefKey.GENDER, value.value)
        }
    }

    /**
     * Null, empty and whitespace-only ids are all treated as logged out (null), and the early
     * return happens before anything is logged or stored.
     */
    fun setUid(value: String?) {
        val uid = if ( value.isNullOrBlank() ) null else value
        if (!::params.isInitialized) return

        Logger.i("set uid: from='${params.uid}' to='$uid'")
        if (params.uid != uid) {
            params.uid = uid
            // A new uid drops the old gender and sets birth year 1800, which both count as changes
            // and reset the total reward if the values differed.
            setGender(Gender.UNKNOWN)
            setBirthYear(1800)

            // Both repository caches are marked dirty so the next loads fetch data for the new
            // user.
            repository.cacheIsDirty = true
            repository.placementCacheIsDirty = true

            UserPreferences.reset()

            // load login info
            if (uid != null) {
                loginListener?.success()
                agreement()
            }

            // USER_ID is written last, after UserPreferences.reset, and is the value setupSdk
            // restores into params.uid on the next start.
            UserPreferences.setString(UserPreferences.Companion.UserPrefKey.USER_ID, uid)
        }
    }

    /**
     * Returns null when initialize has not set a context or the referenced context has been
     * collected; callers use ?. and skip their work in that case.
     */
    val context: Context?
        get() = applicationContext.get()

    /**
     * Set once in initialize; whether it is set is what isInitialized reports.
     */
    private lateinit var applicationContext: WeakReference<Context>


    /**
     * Upper bound each load waits for the permit before failing with "load ads request timeout".
     */
    private val loadTimeoutSeconds = 10L
    private val maxConcurrentLoads = 1

    /**
     * One permit with fair ordering: at most one ad load runs at a time, and waiting loads are
     * served in arrival order.
     */
    private val adLoadSemaphore = Semaphore(1, true)

    // ads already handed out, per inventory group
    private val pagedAdCache = HashMap<String?, ArrayList<Ad>>()

    // higher priority first
    private val adPriorityComparator = Comparator<Ad> { o1, o2 -> compareByPriority(o1, o2) }

    /**
     * Arguments are swapped so higher priority sorts first, e.g. priorities 1.0 and 3.0 order as
     * 3.0, 1.0.
     */
    private fun compareByPriority(o1: Ad, o2: Ad): Int {
        return java.lang.Float.compare(o2.priority, o1.priority)
    }

    /**
     * Masks uiMode to its night bits; only UI_MODE_NIGHT_YES returns true, and a null context or
     * undefined mode returns false.
     */
    fun isUsingNightModeResources(): Boolean {
        return when (context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            else -> false
        }
    }

    /**
     * Resolves a market details intent and returns true only if one of the matching activities
     * belongs to the com.android.vending package; a null context returns false.
     */
    internal fun isMarketEnabled(): Boolean {
        context?.apply {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("market://details?id=com.google.android.youtube")
            val list = packageManager.queryIntentActivities(intent, 0)
            list.forEach {
                if (it.activityInfo.packageName == "com.android.vending") {
                    return true
                }
            }
        }

        return false
    }

    /**
     * 0 means unset and the getter falls back to the resource color, so 0 cannot be kept as an
     * explicit color; the same holds for highLightTextColor.
     */
    var supportActionbarColor: Int = 0
        get() = if (field != 0) field else context?.let { ContextCompat.getColor(it, ColorIds.colorVellezoSupportActionbarBackground) } ?: 0
        set(value) {
            field = value
        }

    internal var highLightTextColor: Int = 0
        get() = if (field != 0) field else context?.let { ContextCompat.getColor(it, ColorIds.colorVellezoHighLightText) } ?: 0
        set(value) {
            field = value
        }

    /**
     * Instantiates the named class through its no-argument constructor; a missing class, a failing
     * constructor or a class that is not an OfferwallConfig is logged and leaves pubAppModule
     * unchanged.
     */
    internal fun setPubAppModule(name: String) {
        try {
            pubAppModule = Class.forName(name).getDeclaredConstructor().newInstance() as OfferwallConfig
        } catch (e: Exception) {
            Logger.e("setPubAppModule Error : ${e.message}")
        }
    }

    var useSystemDialogInSharedWebview = false
    var useContactActionBarAlter = false
    var tempActivity: AppCompatActivity? = null
    override var offerwallListener: OfferwallListener? = null
    var loginListener: SuccessListener? = null
    var installReceiver: InstallReceiver? = null

    var isTester: Boolean = false
    var pubAppModule: OfferwallConfig? = null
    var session = RequestState()
    var repository = AdRepository(
            MemoryCacheAdDataSource(),
            CSServerAdDataSource(),
            LocalBannerDataSourceImpl(),
            RemoteLogicListDataSourceImpl()
    )

    /**
     * Each getter that reads pubAppModule returns the module's class when it supplies one and the
     * stored field otherwise, so the setter only matters without a module or when the module gives
     * null.
     */
    var supportActivity: Class<out OfwSupportActivity> = OfwSupportActivity::class.java
        get() = pubAppModule?.ofwSupportActivity ?: field

    /**
     * Setting the current value does nothing; a real change clears the repository, swaps the URL
     * set, reinitializes both APIs and moves the logging endpoint, in that order.
     */
    var server = ServerType.Production
        set(value) {
            if (field == value) return

            field = value
            Logger.i("Server Change -> ${field.name}")

            repository.clearAll()

            // Any server type not listed, including Production, maps to the production URLs.
            serverInfo = when (field) {
                ServerType.Test -> ServerUrls.TEST_URLS
                ServerType.Development -> ServerUrls.DEVELOPMENT_URLS
                ServerType.Staging -> ServerUrls.STAGING_URLS
                else -> ServerUrls.PRODUCTION_URLS
            }

            AdApi.INSTANCE.reInit()
            ListApi.INSTANCE.reInit()

            AOLumberjack.getInstance()?.setEndPoint(serverInfo.endPoint)
        }

    var serverInfo = ServerUrls.PRODUCTION_URLS
    var config = SdkConfig()

    var webViewActivity: Class<out OfwDetailWebViewActivity> = OfwDetailWebViewActivity::class.java

    var detailWebViewActivity: Class<out OfwDetailWebViewActivity> = OfwDetailWebViewActivity::class.java
        get() = pubAppModule?.ofwDetailWebViewActivity ?: field

    var errorView: Class<out RetryFrameLayout> = DefaultErrorView::class.java
        get() = pubAppModule?.errorView ?: field

    var networkErrorView: Class<out RetryFrameLayout> = DefaultNetworkErrorView::class.java
        get() = pubAppModule?.networkErrorView ?: field

    var ofwDetailFragment: Class<out BaseOfwFragment> = AdDetailFragment::class.java
        get() = pubAppModule?.ofwDetailFragment ?: field

    var ofwListFragment: Class<out BaseAdListView> = AdListFragment::class.java
        get() = pubAppModule?.ofwListFragment ?: field

    var ofwListPagerFragment: Class<out AdListView> = ToolbarFragment::class.java
        get() = pubAppModule?.ofwListPagerFragment ?: field

    val ofwWebFragment: Class<out WebFragment> = WebFragment::class.java
        get() = pubAppModule?.ofwWebFragment ?: field

    var lifeCycleListener: LifeCycleListener?
        get() = null
        set(value) {
        }

    /**
     * Created on first use, which needs a live context because of the non-null assertion.
     */
    internal val preferences: SharedPreferences by lazy { TagPrefs.getPref(context!!) }

    var customActionbarBackButtonDrawable: Drawable? = null

    internal var defaultRewardIcon: Int = DrawableIds.ic_cash_yellow
    var defaultSupportDescription: String = "이용문의"
    internal var rewardTypeName: String = "리워드"
    internal var rewardUnitName: String = ""
    var supportTitleTextGravity: Int = Gravity.CENTER

    private val impressionLock = Any()
    /**
     * Pending impressions keyed by the inventory and ad id string; guarded by impressionLock.
     */
    private val visibleItems = HashMap<String, JSONObject>()
    internal val trackingRemoteDataSource: TrackingRemoteDataSource by lazy { TrackingRemoteDataSourceImpl() }
    val trackingRepository: TrackingRepository by lazy { TrackingRepositoryImpl(trackingRemoteDataSource) }

    /**
     * True once initialize has stored the context reference, even if setupSdk then failed or the
     * context has since been collected.
     */
    val isInitialized: Boolean get() = ::applicationContext.isInitialized

}
