/*
 * Declares the calls a detail presenter makes on its screen: showing the loaded ad and its title,
 * loading indicators, dialogs, toasts and errors, toggling the network error view, and sending the
 * user to a landing page, an in-app web page or another ad's detail. The screen holds its
 * presenter in a settable property, through which it reports user actions back.
 */
package ad.detail

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.data.VellezoError

/**
 * What the detail presenter asks of its screen.
 */
interface AdDetailView {

    /**
     * Local outcomes of a participation that the screen tells the user about.
     */
    enum class ParticipationResult {
        ALREADY_DONE,
        ALREADY_INSTALLED,
        NOT_FOUND_PLAYSTORE,
        EXCEED_TIME_CAP
    }

    var presenter: AdDetailContract

    fun isActive(): Boolean

    fun hideNetworkErrorView()

    fun inAppWebLanding(url: String, title: String)

    fun landing(url: String)

    fun loadAdDetail(ad: Ad)

    fun setActionBarTitle(title: String)

    fun setParticipateLoadingIndicator(active: Boolean)

    fun setLoadingIndicator(active: Boolean)

    fun showATTDialog(message: String)

    fun showDialog(custom: CustomDialog)

    fun showDialog(msg: String)

    fun showErrorMessage(error: VellezoError)

    fun showMessage(type: ParticipationResult)

    fun showNetworkErrorView()

    fun showToast(message: String)

    fun startDetailActivity(adId: Int)
}
