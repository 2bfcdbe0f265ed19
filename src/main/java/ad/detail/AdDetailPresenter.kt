/*
 * Drives an ad detail screen: it loads one ad by id through the repository, keeps the matching ad,
 * and turns participate, opt-out and share actions into API calls whose results go back to the
 * view and to the offerwall listener. subscribe starts the first load and registers a local
 * receiver that reloads the ad on "postback_complete"; unsubscribe removes that receiver and
 * destroy clears pending Rx calls. Participate and opt-out need a prior successful load, because
 * they refuse to act while ad is null. The failed flag is set by errors and cleared by successes,
 * and while it is set subscribe does not reload on its own.
 */
package ad.detail

import api.AdApi
import util.ParamUtils as LandingUrlUtils
import app.image.Logger
import app.image.copyText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.FindChildAdResult
import co.vellezo.offerwall.data.LandingType
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import com.google.gson.GsonBuilder
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import offerwall.OfferwallManager
import offerwall.DeepLinkRouter
import offerwall.R.string as StringIds
import retrofit2.HttpException

/**
 * Registers itself as the view's presenter on construction; from is the source tag used only by
 * the first load that subscribe starts.
 */
class AdDetailPresenter(
    private val adId: Int,
    private val adRepository: AdRepository,
    private val view: AdDetailView,
    private val context: Context,
    private val from: String? = null
) : AdDetailContract {

    /**
     * Holds every Rx subscription started here so destroy can clear them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by participate, opt-out and non-HTTP load errors and cleared by their successes; while
     * true, subscribe skips its automatic reload.
     */
    private var failed: Boolean = false
    /**
     * Separates the first subscribe, which uses the caller's from, from later ones, which use the
     * refresh tag.
     */
    private var initialized = false
    /**
     * Last loaded ad whose id equalled adId; null until such a load succeeds, and left unchanged
     * when a load returns a different id.
     */
    private var ad: Ad? = null

    // Reloads the ad once a postback has completed
    private val postbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadData(from = RefreshType.REFRESH.from)
        }
    }

    init {
        view.presenter = this
    }

    /**
     * Used for every landing type except the in-app browser: URLs under the offerwall ads scheme
     * open another ad's detail, and all other URLs go to view.landing.
     */
    private fun handleLandingUrl(landingUrl: String) {
        if (landingUrl.startsWith("vellezo://offerwall/ads/")) {
            // Deep links to another ad open that ad's detail screen
            val path = Uri.parse(landingUrl).path
            if (path != null && Regex("/ads/(\\w+)").matches(path)) {
                DeepLinkRouter.match(path, "/ads/(\\w+)")[1].toIntOrNull()?.let { openChildAd(adId = it) }
            }
        } else {
            view.landing(landingUrl)
        }
    }

    private fun copyShareLink(shareLink: String) {
        val success = context.getString(StringIds.vellezo_ofw_share_copy_success_message)
        copyText(context, "ShareAdLink", shareLink) {
            // The toast appears only up to API 32, because Android 13 and later show their own
            // clipboard confirmation.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                view.showToast(success)
            }
        }
    }

    private fun openChildAd(adId: Int) {
        // Asks the API which ad the linked id should open; success opens the returned adId, and
        // failure falls back to opening the linked id itself.
        val subscribe = AdApi.INSTANCE.getChildAdId(adId).subscribe({ onChildAdFound(it) }, { onChildAdError(adId, it) })
        disposables.add(subscribe)
    }

    private fun onChildAdFound(childAd: FindChildAdResult) {
        view.startDetailActivity(adId = childAd.adId)
    }

    private fun onChildAdError(adId: Int, throwable: Throwable) {
        view.startDetailActivity(adId = adId)
    }

    private fun onOptOutSuccess(result: Unit) {
        Logger.e("@#@# success opt out=%d", adId)
        failed = false
    }

    private fun onOptOutError(throwable: Throwable) {
        Logger.e("@#@# error=%s", throwable.localizedMessage)
        failed = true
    }

    /**
     * Runs only when the opt-out stream completes, so an error leaves the screen open; the
     * activity is finished only when the view is a Fragment.
     */
    private fun onOptOutComplete() {
        when (view) {
            is Fragment -> {
                view.activity?.finish()
            }
        }
    }

    /**
     * Steps run in order: hide the indicator, record CPI installs, schedule the postback, then
     * check and open the landing URL.
     */
    private fun onParticipateSuccess(ad: Ad, result: Participate) {
        view.apply {
            setParticipateLoadingIndicator(active = false)
        }
        failed = false

        if (ad.isCostPerInstall) {
            // Stores the package name with the click key returned by the participate call; only
            // cost-per-install ads do this.
            InstallPackages.insertPackageInfo(context = context, adId = ad.id, packageName = ad.packageName, clickKey = result.clickKey)
        }

        result.completeDelayTime?.let {
            // completeDelayTime is in seconds: a value of 5 posts the postback 5 × 1000 = 5000 ms
            // later, using the clickKey from this participate result.
            android.os.Handler().postDelayed({ sendPostback(result) }, it.toInt() * 1000L)
        }

        val landingUrl = LandingUrlUtils.replaceParams(result.landingUrl)
        val isPlayStoreUrl = landingUrl.startsWith("market://")

        // A Play Store link is refused when the market is unavailable; the postback above is still
        // scheduled, but listener.onParticipateSuccess is not called.
        if (isPlayStoreUrl && !OfferwallManager.isMarketEnabled()) {
            view.showMessage(AdDetailView.ParticipationResult.NOT_FOUND_PLAYSTORE)
            return
        }

        OfferwallManager.offerwallListener?.onParticipateSuccess()

        when (ad.landingType) {
            LandingType.IN_APP_BROWSER -> view.inAppWebLanding(url = landingUrl, title = ad.title ?: "")
            else -> handleLandingUrl(landingUrl)
        }
    }

    private fun sendPostback(participate: Participate) {
        OfferwallManager.postback(clickKey = participate.clickKey)
    }

    /**
     * 4xx HTTP errors are parsed from the response body into a VellezoError, and every other
     * failure goes to listener.onError and the network error view.
     */
    private fun onParticipateError(throwable: Throwable) {
        view.setParticipateLoadingIndicator(active = false)
        failed = true
        var error = VellezoError()
        when (throwable) {
            is HttpException -> {
                // Integer division selects 400–499: 404 / 100 = 4, while 500 / 100 = 5 falls
                // through to the network error path.
                if (throwable.code() / 100 == 4) {
                    val errorResponse = throwable.response()
                    val gson = GsonBuilder().create()
                    try {
                        val errorJson: String? = errorResponse?.errorBody()?.string()
                        if (errorJson != null) {
                            error = gson.fromJson(errorJson, VellezoError::class.java) ?: VellezoError()
                            // The ad is reloaded before any dialog is chosen, so the screen
                            // reflects the server state that caused the rejection.
                            loadData(from = RefreshType.REFRESH.from)
                            // Error code 35 gets the ATT dialog with the server message; any other
                            // code shows the server's custom dialog if one was sent.
                            if (error.code == 35) {
                                view.showATTDialog(message = error.message)
                                return
                            } else {
                                val customDialog = error.dialog
                                if (customDialog != null) {
                                    view.showDialog(customDialog)
                                    return
                                }
                            }
                        }
                    } catch (ignored: IOException) {
                    }
                    // Reached when there is no body, reading it throws IOException, or the server
                    // sent no custom dialog. The default VellezoError is shown in the first two
                    // cases.
                    view.showErrorMessage(error = error)
                    OfferwallManager.offerwallListener?.onParticipateFailure(VellezoError(code = error.code, message = error.message))
                    return
                }
            }
        }
        OfferwallManager.offerwallListener?.onError(throwable)
        view.showNetworkErrorView()
    }

    /**
     * Copies the short URL of the generated link once it arrives.
     */
    private fun onShareLinkReady(result: ShareLinkResult) {
        view.setLoadingIndicator(active = false)
        copyShareLink(shareLink = result.shareLink.shortUrl)
    }

    private fun onShareLinkError(throwable: Throwable) {
        Logger.e("Share Link Error : ${throwable.message}")
        view.apply {
            setLoadingIndicator(active = false)
            val guideMessage = context.getString(StringIds.vellezo_ofw_share_error_message)
            showDialog(guideMessage)
        }
    }

    /**
     * Shows the loading indicator and hands the result to the callback below, which drops it when
     * the view is no longer active.
     */
    override fun loadData(from: String) {
        view.setLoadingIndicator(active = true)

        adRepository.getAd(adId = adId, from = from, callback = object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad?) {
                // The indicator is hidden here before the active check, whereas onDataNotAvailable
                // hides it only for an active view.
                view.setLoadingIndicator(active = false)
                if (!view.isActive()) return
                if (ad != null) {
                    // An ad with a different id is treated as a failure: the network error view
                    // and the configured default title are shown. A null ad only hides the
                    // indicator.
                    if (ad.id == adId) {
                        failed = false
                        view.hideNetworkErrorView()
                        this@AdDetailPresenter.ad = ad
                        view.loadAdDetail(ad = ad)
                    } else {
                        view.showNetworkErrorView()
                        view.setActionBarTitle(OfferwallManager.config.offerwallDetailTitle)
                    }
                }
            }

            override fun onDataNotAvailable(error: Throwable) {
                if (!view.isActive()) return
                view.setLoadingIndicator(active = false)
                // HTTP errors show the server's error body, or a default VellezoError if it parses
                // to null, without setting failed; other errors set failed. The listener's onError
                // runs in both cases.
                if (error is HttpException) {
                    val response = error.response()
                    val gson = GsonBuilder().create()
                    try {
                        val errorAd: VellezoError? = gson.fromJson(response?.errorBody()?.string(), VellezoError::class.java)
                        view.showErrorMessage(error = errorAd ?: VellezoError())
                    } catch (ignored: IOException) {
                    }
                } else {
                    failed = true
                    view.showNetworkErrorView()
                }
                OfferwallManager.offerwallListener?.onError(error)
            }
        })
    }

    /**
     * Without a loaded ad, reports code 304 with a fixed message to the listener and sends no
     * request.
     */
    override fun requestOptOut() {
        if (ad == null) {
            val message = "\ud574\ub2f9 \uad11\uace0\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."
            OfferwallManager.offerwallListener?.onParticipateFailure(VellezoError(
                code = 304,
                message = message
            ))
            return
        }
        disposables.add(AdApi.INSTANCE.optout(adId).subscribe({ onOptOutSuccess(it) }, { onOptOutError(it) }, { onOptOutComplete() }))
    }

    /**
     * Checks run in order: ad loaded (304), not completed (309), not over the time cap, and for
     * CPI ads app not installed (310); the first failing check reports and returns before any
     * request.
     */
    override fun requestParticipate() {
        val ad = this.ad
        if (ad == null) {
            val message = "\ud574\ub2f9 \uad11\uace0\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."
            OfferwallManager.offerwallListener?.onParticipateFailure(VellezoError(
                code = 304,
                message = message
            ))
            return
        }
        if (ad.isCompleted) {
            val message = "\uc774\ubbf8 \ucc38\uc5ec\ud55c \uc774\ubca4\ud2b8 \uc785\ub2c8\ub2e4."
            OfferwallManager.offerwallListener?.onParticipateFailure(VellezoError(
                code = 309,
                message = message
            ))
            view.showMessage(AdDetailView.ParticipationResult.ALREADY_DONE)
            return
        }
        if (ad.adStatus == Ad.AdStatus.EXCEED_TIME_CAP) {
            view.showMessage(AdDetailView.ParticipationResult.EXCEED_TIME_CAP)
            return
        }
        if (ad.isCostPerInstall) {
            // Cost-per-install ads must carry a package name; a null one throws here.
            val isAppInstalled = OfferwallManager.isInstalled(packageName = ad.packageName!!)
            if (isAppInstalled) {
                val message = "\uc571\uc774 \uc774\ubbf8 \uc124\uce58\ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4."
                OfferwallManager.offerwallListener?.onParticipateFailure(VellezoError(
                    code = 310,
                    message = message
                ))
                view.showMessage(AdDetailView.ParticipationResult.ALREADY_INSTALLED)
                return
            }
        }

        view.setParticipateLoadingIndicator(active = true)

        val subscription = AdApi.INSTANCE.participate(adId)
            .subscribe(
                {
                    // Passes the local copy, so the ad used for landing is the one checked above
                    // even if a reload replaces this.ad meanwhile.
                    onParticipateSuccess(ad, it)
                },
                {
                    onParticipateError(it)
                }
            )

        disposables.add(subscription)
    }

    override fun shareAd() {
        view.setLoadingIndicator(active = true)
        val subscription = adRepository.generateShareLink(adId = adId, target = "ad_detail")
            .subscribe({ onShareLinkReady(it) }, { onShareLinkError(it) })

        disposables.add(subscription)
    }

    /**
     * First call with from == null loads with the ad-list tag, and later calls use the refresh
     * tag; after a failure no call reloads until a success clears failed.
     */
    override fun subscribe() {
        if (!failed) {
            val from = if (!initialized) {
                initialized = true
                this.from ?: RefreshType.AD_LIST.from
            } else {
                RefreshType.REFRESH.from
            }
            loadData(from)
        }
        // The receiver is registered on every call and must be paired with unsubscribe.
        LocalBroadcastManager.getInstance(context).registerReceiver(postbackReceiver, IntentFilter("postback_complete"))
        // Reloads the advertising id only when both the shared manager and its params exist.
        OfferwallManager.shared?.let {
            it.params?.reloadAdvertisingId(context)
        }
    }

    override fun unsubscribe() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(postbackReceiver)
    }

    override fun destroy() {
        // clear disposes the pending calls but keeps the container usable for new subscriptions.
        disposables.clear()
    }
}
