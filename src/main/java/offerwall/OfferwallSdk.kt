package offerwall

import ad.detail.BaseOfwFragment
import app.image.Logger
import app.offerwall.config.OfferwallConfig
import app.offerwall.list.AdListView
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.app.a1_2
import co.vellezo.offerwall.data.NativeAd
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import listpager.presenter.BaseAdListView
import kotlin.math.min

object OfferwallSdk {

    var debugEnable: Boolean = false

    /**
     * Re-read on every access. Whenever getShared() returns null, each call below that goes
     * through sharedSdk does nothing and gives the caller no signal.
     */
    private val sharedSdk: OfferwallManager?
        get() = OfferwallManager.getShared()

    interface CalculatedCallback {
        fun onCalculated(placementName: String?, placementSlug: String?, reward: Int)
    }

    @JvmStatic
    fun availableRewardList(callback: (Map<RewardType, Int>) -> Unit) {
        OfferwallManager.getRepository().getTotalValidRewards { callback(it) }
    }

    @JvmStatic
    fun availableReward(callback: (String?, String?, Int) -> Unit) = availableRewardList { reward ->
        // Only the first reward entry is reported; 0 when there is none.
        var targetReward = 0
        reward.entries.firstOrNull()?.let {
            targetReward = it.value
        }
        callback(null, null, targetReward)
    }

    @JvmStatic
    fun availableReward(callback: CalculatedCallback) = availableReward { name, slug, reward ->
        callback.onCalculated(name, slug, reward)
    }

    @JvmStatic
    fun getConfig(): SdkConfig? = OfferwallManager.getConfig()

    @JvmStatic
    fun getContactUrl() = OfferwallManager.getServerInfo().contactUrl

    @JvmStatic
    fun getOfferwallListener() = sharedSdk?.offerwallListener

    fun getSdkVersion(): String = "3.11.0"

    @JvmStatic
    fun getServerTime(): Long = System.currentTimeMillis() + UserPreferences.getLong(UserPreferences.Keys.UserPrefKey.SERVER_TIME_GAP, 0L)

    @JvmStatic
    fun getUid(): String? = sharedSdk?.params?.uid

    @JvmStatic
    fun getcurrentServer(): Server = OfferwallManager.getServer()

    /**
     * Both initialize overloads lock on this object, so concurrent calls run one at a time.
     */
    @Synchronized
    @JvmStatic
    fun initialize(context: Context?, appId: String?) = initialize(context, appId, null)

    @Synchronized
    @JvmStatic
    fun initialize(context: Context?, appId: String? = null, uid: String? = null) {
        try {
            // A null context returns silently without initializing.
            if (context == null) return
            OfferwallManager.initialize(context, appId, uid)
        } catch (e: Exception) {
            Logger.i("error= %s", e.message)
        }
    }

    /**
     * A missing shared instance yields false.
     */
    fun isUsingNightModeResources(): Boolean = sharedSdk?.isUsingNightModeResources() == true

    @JvmStatic
    fun participate(offerwallId: Int, callback: RequestCallback) {
        sharedSdk?.participate(offerwallId, callback)
    }

    @JvmStatic
    fun setActionbarBackButton(drawable: Drawable) = OfferwallManager.setCustomActionbarBackButtonDrawable(drawable)

    @JvmStatic
    fun setAppId(appId: String) = OfferwallManager.setAppId(appId)

    @JvmStatic
    fun setBirthYear(year: Int) = OfferwallManager.setBirthYear(year)

    @JvmStatic
    fun setConfig(config: SdkConfig) = OfferwallManager.setConfig(config)

    @JvmStatic
    fun setCustomOfferwallDetailFragment(fragment: Class<out BaseOfwFragment>) = OfferwallManager.setOfwDetailFragment(fragment)

    @JvmStatic
    fun setCustomOfwListFragment(fragment: Class<out BaseAdListView>) = OfferwallManager.setOfwListFragment(fragment)

    @JvmStatic
    fun setCustomOfwListPagerFragment(fragment: Class<out AdListView>) = OfferwallManager.setOfwListPagerFragment(fragment)

    @JvmStatic
    fun setDebugEnabled(debug: Boolean) {
        // debugEnable is assigned first because the calls after this read it, not the parameter.
        debugEnable = debug
        Logger.setUseInfoLog(debug)
        Logger.setUseTraceLog(debugEnable)
        Logger.setUseWarnLog(debugEnable)
        Logger.setUseErrorLog(debugEnable)
        AOLumberjack.getInstance()?.setDebugEnable(debugEnable)
    }

    @JvmStatic
    fun setDefaultSupportDescription(text: String) =  OfferwallManager.setDefaultSupportDescription(text)

    @JvmStatic
    fun setGender(gender: Gender) = OfferwallManager.setGender(gender)

    @JvmStatic
    fun setIsTester(isTester: Boolean) {
        sharedSdk?.setTester(isTester)
    }

    @JvmStatic
    fun setLifeCycleListener(listener: LifeCycleListener) {
        sharedSdk?.setLifeCycleListener(listener)
    }

    @JvmStatic
    fun setLoginListener(listener: LoginListener?) = OfferwallManager.setLoginListener(listener)

    @JvmStatic
    fun setOfferwallListener(offerwallListener: OfferwallListener) {
        sharedSdk?.setOfferwallListener(offerwallListener)
    }

    @JvmStatic
    fun setPubAppModule(module: OfferwallConfig) {
        // The module is applied only when a shared instance exists. Its detail fragment, if set,
        // replaces one set through setCustomOfferwallDetailFragment.
        sharedSdk?.let { sdk ->
            sdk.setPubAppModule(module)
            module.ofwDetailFragment?.let{
                OfferwallManager.setOfwDetailFragment(it)
            }
        }
    }

    @JvmStatic
    fun setRewardTypeName(name: String) = OfferwallManager.setRewardTypeName(name)

    @JvmStatic
    fun setRewardUnit(name: String) = OfferwallManager.setRewardUnitName(name)

    @JvmStatic
    fun setServer(server: Server) = OfferwallManager.setServer(server)

    @JvmStatic
    fun setSupportPageTitleGravity(gravity: Int) = OfferwallManager.setSupportTitleTextGravity(gravity)

    @JvmStatic
    fun setUid(uid: String?) {
        sharedSdk?.setUid(uid)
    }

    @JvmStatic
    fun setUseContactActionBarAlter(use: Boolean) = OfferwallManager.setUseContactActionBarAlter(use)

    @JvmStatic
    fun setUseSystemDialogInWebView(use: Boolean) = OfferwallManager.setUseSystemDialogInSharedWebview(use)

    @JvmStatic
    fun setWebViewActivity(activity: Class<out OfwDetailWebViewActivity>) = OfferwallManager.setWebViewActivity(activity)

    @JvmStatic
    fun show(viewUrl: String, params: Map<String, String>? = null) {
        // The middle argument is always null from this entry point.
        sharedSdk?.show(viewUrl, null, params)
    }

    @JvmStatic
    fun showHelp() {
        sharedSdk?.showHelp(true)
    }

    /**
     * This overload and the slug/title one pass callReward = true, unlike the full overload, whose
     * default is false.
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
        customDataContainer: a1_2? = null
    ) {
        sharedSdk?.showOfferwall(
            offerwallId = offerwallId,
            callReward = callReward,
            slug = slug,
            title = title,
            params = params,
            customDataContainer = customDataContainer
        )
    }

    @JvmStatic
    fun showOfferwall(slug: String?, title: String?) = showOfferwall(null, true, slug, title, null, null)

    /**
     * The default here is callReward = false, unlike the no-argument showOfferwall().
     */
    @Deprecated(message = "use showOfferwall(Int, Boolean)")
    fun showOfferwallDetail(offerwallId: Int, callReward: Boolean = false) = showOfferwall(offerwallId, callReward)

    fun loadAds(callback: ListCallback) = loadAds(5, null, callback)

    fun loadAds(count: Int = 5, callback: ListCallback) = loadAds(count, null, callback)

    fun loadAds(count: Int = 5, params: AdFilter? = null, callback: ListCallback) {
        // Count is capped at 5, so 10 becomes 5. Smaller values, including 0 or negatives, pass
        // through unchanged.
        sharedSdk?.loadAds(min(count, 5), params, callback)
    }

    fun loadNativeAds(callback: ListCallback, count: Int = 5, slug: String? = null) {
        // Only resolves the shared instance; no native ads are requested here.
        sharedSdk
    }

    fun loadPlacementAds(placementSlug: String, count: Int = 5, params: AdFilter? = null, callback: ListCallback) {
        // Same cap of 5 as loadAds.
        sharedSdk?.loadPlacementAds(placementSlug, min(count, 5), params, callback)
    }

    fun loadAllAds(offset: Int = 1, params: AdFilter? = null, callback: ResponseCallback) {
        // Page size is fixed at 5 here, while the overload below forwards count with no cap.
        sharedSdk?.loadAllAds(offset, 5, params, callback)
    }

    fun loadAllAds(offset: Int = 1, count: Int = 5, params: AdFilter? = null, callback: ResponseCallback) {
        sharedSdk?.loadAllAds(offset, count, params, callback)
    }

    fun registerNativeAd(ad: NativeAd, view: View) {
        sharedSdk?.registerNativeAd(ad, view)
    }
}
