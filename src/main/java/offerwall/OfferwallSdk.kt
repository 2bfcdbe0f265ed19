/*
 * A static facade, callable from Java through @JvmStatic, that passes every call on to
 * OfferwallManager. Setters for look-and-feel and fragment classes write OfferwallManager's own
 * fields directly, so they stick whether or not an instance exists. Calls on the running instance
 * (participate, show, loading ads, listeners, uid) go through sharedSdk and are silently skipped
 * while that instance is null, so their callbacks then never fire. Reward totals come from
 * OfferwallManager.repository, and the ad-loading entry points cap the requested count at 5.
 */
package offerwall

import ad.detail.BaseOfwFragment
import app.image.Logger
import app.offerwall.config.OfferwallConfig
import app.offerwall.list.AdListView
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.app.TaskStackBuilder
import co.vellezo.offerwall.data.NativeAd
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import listpager.presenter.BaseAdListView
import kotlin.math.min
import offerwall.PageCallback as ResponseCallback
import offerwall.ServerType as Server
import offerwall.SuccessListener as LoginListener

object OfferwallSdk {

    /**
     * Written by setDebugEnabled; assigning it directly changes only this flag and leaves the
     * Logger and AOLumberjack settings as they were.
     */
    var debugEnable: Boolean = false

    /**
     * Reads OfferwallManager.shared on every access instead of caching it, so each call sees
     * whichever instance is current at that moment.
     */
    private val sharedSdk: OfferwallManager?
        get() = OfferwallManager.shared

    interface CalculatedCallback {
        fun onCalculated(placementName: String?, placementSlug: String?, reward: Int)
    }

    @JvmStatic
    fun availableRewardList(callback: (Map<RewardType, Int>) -> Unit) {
        OfferwallManager.repository.getTotalValidRewards { callback(it) }
    }

    @JvmStatic
    fun availableReward(callback: (String?, String?, Int) -> Unit) = availableRewardList { reward ->
        // Only the first reward entry is reported; 0 when there is none.
        var targetReward = 0
        reward.entries.firstOrNull()?.let {
            targetReward = it.value
        }
        // Name and slug are always null here. For example, a map whose first entry maps some type
        // to 120 gives callback(null, null, 120), and an empty map gives callback(null, null, 0).
        callback(null, null, targetReward)
    }

    /**
     * Java-friendly form of the lambda overload; it forwards the same null name, null slug and
     * first-entry reward.
     */
    @JvmStatic
    fun availableReward(callback: CalculatedCallback) = availableReward { name, slug, reward ->
        callback.onCalculated(name, slug, reward)
    }

    @JvmStatic
    fun getConfig(): SdkConfig? = OfferwallManager.config

    @JvmStatic
    fun getContactUrl() = OfferwallManager.serverInfo.contactUrl

    @JvmStatic
    val offerwallListener get() = sharedSdk?.offerwallListener

    fun getSdkVersion(): String = "3.11.0"

    /**
     * Adds the stored clock offset to the local time. For example, a local time of 1000 ms and a
     * stored gap of 250 give 1250, and with no stored gap the result is just the local time.
     */
    @JvmStatic
    fun getServerTime(): Long = System.currentTimeMillis() + UserPreferences.getLong(UserPreferences.Companion.UserPrefKey.SERVER_TIME_GAP, 0L)

    @JvmStatic
    val uid: String? get() = sharedSdk?.params?.uid

    @JvmStatic
    fun getcurrentServer(): Server = OfferwallManager.server

    @Synchronized
    @JvmStatic
    fun initialize(context: Context?, appId: String?) = initialize(context, appId, null)

    /**
     * Synchronized on the object, so concurrent initialize calls run one after another. A null
     * context returns without doing anything. Any exception from OfferwallManager.initialize or
     * setUid is caught and logged at info level, so the caller never sees a failure. The uid is
     * applied only if initialize returned normally.
     */
    @Synchronized
    @JvmStatic
    fun initialize(context: Context?, appId: String? = null, uid: String? = null) {
        try {
            if (context == null) return
            OfferwallManager.initialize(context, appId)
            uid?.let { OfferwallManager.setUid(it) }
        } catch (e: Exception) {
            Logger.i("error= %s", e.message)
        }
    }

    fun isUsingNightModeResources(): Boolean = sharedSdk?.isUsingNightModeResources() == true

    @JvmStatic
    fun participate(offerwallId: Int, callback: RequestCallback) {
        sharedSdk?.participate(offerwallId, callback)
    }

    @JvmStatic
    fun setActionbarBackButton(drawable: Drawable) { OfferwallManager.customActionbarBackButtonDrawable = drawable }

    @JvmStatic
    fun setAppId(appId: String) { OfferwallManager.appId = appId }

    @JvmStatic
    fun setBirthYear(year: Int) = OfferwallManager.setBirthYear(year)

    @JvmStatic
    fun setConfig(config: SdkConfig) { OfferwallManager.config = config }

    @JvmStatic
    fun setCustomOfferwallDetailFragment(fragment: Class<out BaseOfwFragment>) { OfferwallManager.ofwDetailFragment = fragment }

    @JvmStatic
    fun setCustomOfwListFragment(fragment: Class<out BaseAdListView>) { OfferwallManager.ofwListFragment = fragment }

    @JvmStatic
    fun setCustomOfwListPagerFragment(fragment: Class<out AdListView>) { OfferwallManager.ofwListPagerFragment = fragment }

    /**
     * Every log level follows the single debug value. The lumberjack step is skipped when
     * getInstance() returns null.
     */
    @JvmStatic
    fun setDebugEnabled(debug: Boolean) {
        debugEnable = debug
        Logger.setUseInfoLog(debug)
        Logger.setUseTraceLog(debugEnable)
        Logger.setUseWarnLog(debugEnable)
        Logger.setUseErrorLog(debugEnable)
        AOLumberjack.getInstance()?.setDebugEnable(debugEnable)
    }

    @JvmStatic
    fun setDefaultSupportDescription(text: String) { OfferwallManager.defaultSupportDescription = text }

    @JvmStatic
    fun setGender(gender: Gender) = OfferwallManager.setGender(gender)

    @JvmStatic
    fun setIsTester(isTester: Boolean) {
        sharedSdk?.isTester = isTester
    }

    @JvmStatic
    fun setLifeCycleListener(listener: LifeCycleListener) {
        sharedSdk?.lifeCycleListener = listener
    }

    /**
     * Kept on OfferwallManager rather than on the instance, unlike the offerwall listener, so a
     * value set before the instance exists is not lost.
     */
    @JvmStatic
    var loginListener: LoginListener?
        get() = OfferwallManager.loginListener
        set(listener) { OfferwallManager.loginListener = listener }

    /**
     * Dropped without notice when no shared instance exists yet.
     */
    @JvmStatic
    fun setOfferwallListener(offerwallListener: OfferwallListener) {
        sharedSdk?.offerwallListener = offerwallListener
    }

    /**
     * Does nothing at all without a shared instance. When the module supplies a detail fragment,
     * that fragment replaces any class set through setCustomOfferwallDetailFragment; a null
     * fragment leaves the earlier class in place.
     */
    @JvmStatic
    fun setPubAppModule(module: OfferwallConfig) {
        sharedSdk?.let { sdk ->
            sdk.pubAppModule = module
            module.ofwDetailFragment?.let{
                OfferwallManager.ofwDetailFragment = it
            }
        }
    }

    @JvmStatic
    fun setRewardTypeName(name: String) { OfferwallManager.rewardTypeName = name }

    @JvmStatic
    fun setRewardUnit(name: String) { OfferwallManager.rewardUnitName = name }

    @JvmStatic
    fun setServer(server: Server) { OfferwallManager.server = server }

    @JvmStatic
    fun setSupportPageTitleGravity(gravity: Int) { OfferwallManager.supportTitleTextGravity = gravity }

    @JvmStatic
    fun setUid(uid: String?) {
        sharedSdk?.setUid(uid)
    }

    @JvmStatic
    fun setUseContactActionBarAlter(use: Boolean) { OfferwallManager.useContactActionBarAlter = use }

    @JvmStatic
    fun setUseSystemDialogInWebView(use: Boolean) { OfferwallManager.useSystemDialogInSharedWebview = use }

    @JvmStatic
    fun setWebViewActivity(activity: Class<out OfwDetailWebViewActivity>) { OfferwallManager.webViewActivity = activity }

    @JvmStatic
    fun show(viewUrl: String, params: Map<String, String>? = null) {
        sharedSdk?.show(viewUrl, null, params)
    }

    @JvmStatic
    fun showHelp() {
        sharedSdk?.showHelp(true)
    }

    /**
     * This no-argument form and the slug/title form both pass callReward = true, whereas the full
     * signature defaults it to false.
     */
    @JvmStatic
    fun showOfferwall() = showOfferwall(null, true, null, null, null, null)

    @JvmStatic
    fun showOfferwall(offerwallId: Int, callReward: Boolean) =
        showOfferwall(offerwallId, callReward, null, null, null, null)

    @JvmStatic
    fun showOfferwall(
        offerwallId: Int? = null,
        callReward: Boolean = false,
        slug: String? = null,
        title: String? = null,
        params: Map<String, String>? = null,
        customDataContainer: TaskStackBuilder? = null
    ) {
        sharedSdk?.showOfferwall(
            offerwallId,
            callReward,
            slug,
            title,
            params,
            customDataContainer
        )
    }

    @JvmStatic
    fun showOfferwall(slug: String?, title: String?) = showOfferwall(null, true, slug, title, null, null)

    @Deprecated(message = "use showOfferwall(Int, Boolean)")
    fun showOfferwallDetail(offerwallId: Int, callReward: Boolean = false) = showOfferwall(offerwallId, callReward)

    fun loadAds(callback: ListCallback) = loadAds(5, null, callback)

    fun loadAds(count: Int = 5, callback: ListCallback) = loadAds(count, null, callback)

    /**
     * The count is capped but has no lower bound, so 8 becomes 5, 3 stays 3, and 0 or negative
     * values pass through unchanged.
     */
    fun loadAds(count: Int = 5, params: AdFilter? = null, callback: ListCallback) {
        sharedSdk?.loadAds(min(count, 5), params, callback)
    }

    /**
     * Either branch goes through the same cap of 5.
     */
    fun loadNativeAds(callback: ListCallback, count: Int = 5, slug: String? = null) {
        // With a slug the ads come from that placement, otherwise from the native ad list.
        if (slug == null) loadAds(count, null, callback) else loadPlacementAds(slug, count, null, callback)
    }

    fun loadPlacementAds(placementSlug: String, count: Int = 5, params: AdFilter? = null, callback: ListCallback) {
        sharedSdk?.loadPlacementAds(placementSlug, min(count, 5), params, callback)
    }

    /**
     * This overload always asks for 5 items; the overload below passes its count on without the
     * cap used by loadAds.
     */
    fun loadAllAds(offset: Int = 1, params: AdFilter? = null, callback: ResponseCallback) {
        sharedSdk?.loadAllAds(offset, 5, params, callback)
    }

    fun loadAllAds(offset: Int = 1, count: Int = 5, params: AdFilter? = null, callback: ResponseCallback) {
        sharedSdk?.loadAllAds(offset, count, params, callback)
    }

    fun registerNativeAd(ad: NativeAd, view: View) {
        sharedSdk?.registerNativeAd(ad, view)
    }
}
