/*
 * Shows one offerwall ad's detail screen, acting as the view that a presenter (AdDetailContract)
 * drives. The presenter delivers an Ad to loadAdDetail, which fills the image, title texts, notice
 * bullets and call-to-action button, and may start a one-second countdown on the button.
 * Participate and help taps go into PublishSubjects throttled to one event per second; when no uid
 * is set, the tap first asks the host for a login and resumes through a one-shot SuccessListener.
 * Click and timer subscriptions live in one CompositeDisposable that is refilled in onResume and
 * cleared in onPause.
 */
package ad.detail

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.image.ImageLoader
import app.image.RewardTypeRepository
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.data.ViewItemsInfo
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.RetryFrameLayout
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import offerwall.OfferwallDimens as VellezoDimens
import offerwall.OfferwallDrawables as VellezoDrawables
import offerwall.OfferwallIds as VellezoIds
import offerwall.OfferwallLayouts as VellezoLayouts
import offerwall.ColorResources
import offerwall.DeepLinkRouter
import offerwall.OfferwallManager
import offerwall.OfferwallSdk
import offerwall.SuccessListener
import java.util.concurrent.TimeUnit

open class AdDetailFragment : BaseOfwFragment(), AdDetailView {

    private val layoutRes = VellezoLayouts.vellezo_ofw_fragment_detail
    /**
     * Carries a fixed tag string per participate tap; the subscriber in initPublishSubject passes
     * it on unused by the rest of the flow.
     */
    private val participateClicks = PublishSubject.create<String>()
    /**
     * Emits the tap time in milliseconds; only the throttling in subscribeHelpClicks looks at the
     * timing, as the value itself is ignored afterwards.
     */
    private val helpClicks = PublishSubject.create<Long>()
    /**
     * Holds the click subscriptions and any countdown timers, so a single clear in onPause stops
     * all of them at once.
     */
    private val disposables = CompositeDisposable()

    lateinit var mainView: ViewGroup
    override lateinit var presenter: AdDetailContract
    /**
     * Set by loadAdDetail and read later by the login callback and showMessage; null until the
     * first load.
     */
    var ad: Ad? = null
    /**
     * At most one retry view is attached at a time; showNetworkErrorView removes the previous one
     * before creating another.
     */
    private var networkErrorView: RetryFrameLayout? = null

    /**
     * With a uid, participation goes straight to the presenter; without one, a login listener is
     * registered and login requested, and if offerwallListener is null the tap does nothing.
     */
    private fun handleParticipate(revision: String) {
        if (OfferwallSdk.uid == null) {
            OfferwallSdk.offerwallListener?.run {
                OfferwallSdk.loginListener = object : SuccessListener {
                    override fun success() {
                        OfferwallSdk.loginListener = null
                        if (ad?.isCompleted == true) {
                            showMessage(AdDetailView.ParticipationResult.ALREADY_DONE)
                        } else {
                            // After a successful login the ad may already be complete, so a
                            // finished ad shows the already-done message instead of another
                            // request.
                            presenter.requestParticipate()
                        }
                    }
                }

                requestLogin(requireActivity())
            }
        } else {
            presenter.requestParticipate()
        }
    }

    private fun onHelpClicked(v: View) {
        helpClicks.onNext(System.currentTimeMillis())
    }

    /**
     * Keeps the main image at a 12:13 width-to-height ratio of the root width, running on every
     * global layout pass.
     */
    private fun adjustImageHeight() {
        try {
            val image = requireView().findViewById<ImageView>(VellezoIds.image_detail)
            val layoutParams = image.layoutParams
            // Integer division comes first, so the result is truncated, for example width 1080
            // gives 90 * 13 = 1170, but width 1000 gives 83 * 13 = 1079.
            val height = requireView().width / 12 * 13
            // Setting an unchanged height would request another layout pass, and so on each frame.
            if (layoutParams.height == height) return
            layoutParams.height = height

            image.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onParticipateClicked(v: View) {
        participateClicks.onNext("participate")
    }

    /**
     * Only the presence of positiveCallbackUrl is checked; when present, the ads settings activity
     * is opened by explicit component, otherwise the dialog is just dismissed.
     */
    private fun openAdsSettings(custom: CustomDialog, dialog: DialogInterface, which: Int) {
        if (custom.positiveCallbackUrl != null) {
            val intent = Intent()
            val componentName = ComponentName("com.google.android.gms", "com.google.android.gms.ads.settings.AdsSettingsActivity")
            intent.component = componentName
            startActivity(intent)
        } else {
            dialog.dismiss()
        }
    }

    /**
     * Called once per timer tick; the tick count is ignored because the remaining time is
     * recomputed from server time each call.
     */
    private fun refreshNextParticipateText(ad: Ad, tick: Long) {
        updateNextParticipateText(ad)
    }

    /**
     * throttleFirst lets the first tap through and drops further taps for one second, for example
     * taps at 0 ms, 400 ms and 1200 ms give two emissions.
     */
    private fun subscribeHelpClicks() {
        val disposable = helpClicks.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                showHelpOrRequestLogin(it)
            }

        disposables.add(disposable)
    }

    /**
     * Help is shown right away for a logged-in user; otherwise it is shown only after the login
     * listener reports success, and the listener clears itself first so it fires once.
     */
    private fun showHelpOrRequestLogin(it: Long) {
        if (OfferwallSdk.uid != null) {
            OfferwallManager.showHelp()
        } else {
            OfferwallSdk.offerwallListener?.run {
                OfferwallSdk.loginListener = object : SuccessListener {
                    override fun success() {
                        OfferwallSdk.loginListener = null
                        OfferwallManager.showHelp()
                    }
                }

                requestLogin(requireActivity())
            }
        }
    }

    /**
     * Truncates toward zero, for example 10 dp at density 2.75 gives 27 px.
     */
    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    /**
     * Appends one bullet row to bulletList; rows appear in the order of calls, and the string is
     * assigned as plain text without Html.fromHtml.
     */
    open fun generateView(html: String) {
        // inflate
        val bulletView = View.inflate(requireContext(), VellezoLayouts.vellezo_ofw_bullet_list, null) as LinearLayout
        bulletView.findViewById<TextView>(VellezoIds.lbl_title).text = html

        // margin/padding/dimensions
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the bottom margin is set, spacing consecutive rows by the dimension resource.
        layoutParams.setMargins(0, 0, 0, resources.getDimension(VellezoDimens.vellezo_ofw_bullet_list_bottom_margin).toInt())
        bulletView.layoutParams = layoutParams

        // set generated view
        rootView.findViewById<LinearLayout>(VellezoIds.bulletList).addView(bulletView)
    }

    /**
     * Dropping the reference means the next showNetworkErrorView builds a fresh view.
     */
    override fun hideNetworkErrorView() {
        networkErrorView?.hide()
        networkErrorView = null
    }

    override fun inAppWebLanding(url: String, title: String) {
        startActivity(VellezoOfwWebActivity.getIntent(requireContext(), url, title))
    }

    /**
     * Must run again after each onPause, because clearing the disposables also ends this
     * subscription.
     */
    open fun initPublishSubject() {
        val disposable =
            participateClicks.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { revision ->
                    handleParticipate(revision)
                }
        disposables.add(disposable)
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * The url is first turned into a routed deep link and then launched, both using the fragment's
     * context.
     */
    override fun landing(url: String) {
        val deepLink = DeepLinkRouter.process(requireContext(), Uri.parse(url))
        DeepLinkRouter.runIntent(requireContext(), deepLink)
    }

    /**
     * The ad is stored before any check, so showMessage and the login callback see it even when
     * viewItemsInfo is null and the rest is skipped.
     */
    override fun loadAdDetail(ad: Ad) {
        setViewOfferwallVisible()

        this.ad = ad

        val itemsInfo = ad.viewItemsInfo ?: return

        if (!itemsInfo.image.isNullOrBlank() && context != null) {
            ImageLoader.INSTANCE.downloadFileAsync(
                itemsInfo.image,
                requireView().findViewById<ImageView>(VellezoIds.image_detail),
                placeHolder
            )
        }

        // Newlines become br tags because Html.fromHtml treats raw newlines as plain whitespace.
        requireView().findViewById<TextView>(VellezoIds.title).text =
            if (itemsInfo.title.isNullOrEmpty()) {
                ""
            } else {
                Html.fromHtml(itemsInfo.title?.replace("\n", "<br/>"))
            }

        requireView().findViewById<TextView>(VellezoIds.subtitle).text =
            if (itemsInfo.subtitle.isNullOrEmpty()) {
                ""
            } else {
                Html.fromHtml(itemsInfo.subtitle?.replace("\n", "<br/>"))
            }

        setInfo(itemsInfo.eventNotice)

        // sub_title ends hidden and empty in both branches; the notice text is shown only as
        // bullet rows.
        if (itemsInfo.noticeDetail.isNullOrBlank()) {
            requireView().findViewById<TextView>(VellezoIds.sub_title).visibility = View.GONE
            requireView().findViewById<TextView>(VellezoIds.sub_title).text = ""
        }
        else {
            requireView().findViewById<TextView>(VellezoIds.sub_title).visibility = View.GONE
            requireView().findViewById<TextView>(VellezoIds.sub_title).text = ""

            itemsInfo.noticeDetail?.run {
                // Clearing first keeps a reload from stacking a second copy of the bullets.
                rootView.findViewById<LinearLayout>(VellezoIds.bulletList).removeAllViews()

                // separate`itemsInfo.noticeDetail` to each line
                val charSequenceList = split("・ ", "・")

                var startInclusive = 0
                val divider = ArrayList<Int>()
                // split tries "・ " before "・" at each position, so "・ A\n・ B" gives "", "A\n" and
                // "B"; the empty part is skipped and two rows are made.
                for (subStr in charSequenceList) {
                    if (subStr.isEmpty()) continue
                    divider.add(startInclusive)

                    startInclusive += subStr.length

                    val endInclusive = startInclusive - 1
                    divider.add(endInclusive)

                    val newLine = subStr.replace("\n", "")
                    val newLineDetail = StringBuilder()
                        .append("<li>")
                        .append(newLine)
                        .append("</li>")

                    // Newlines are stripped so each bullet is one unbroken line of text.
                    generateView(subStr.replace("\n", ""))
                }
            }
        }

        // The event image is made visible only when a url is present; otherwise its visibility
        // stays as the layout sets it.
        if (!itemsInfo.eventNoticeImage.isNullOrBlank() && context != null) {
            requireView().findViewById<ImageView>(VellezoIds.view_event_image).visibility = View.VISIBLE
            ImageLoader.INSTANCE.downloadFileAsync(
                itemsInfo.eventNoticeImage,
                requireView().findViewById<ImageView>(VellezoIds.view_event_image)
            )
        }

        itemsInfo.titleBar?.let {
            setActionBarTitle(it)
        }

        setCallToActionButton(ad, itemsInfo)

        // The safe call tolerates layouts without a help button; when present it is shown and
        // routed to the throttled help stream.
        rootView.findViewById<Button>(VellezoIds.btn_detail_help)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener(this::onHelpClicked)
        }
    }

    /**
     * Options menu support is turned on and the image-height listener attached before the root is
     * returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutRes, container, false)

        setHasOptionsMenu(true)

        // set event listeners
        view.viewTreeObserver.addOnGlobalLayoutListener { adjustImageHeight() }

        mainView = view as ViewGroup

        return view
    }

    override fun onDestroy() {
        // Drops a pending login callback so a later login success cannot call into this destroyed
        // fragment.
        OfferwallSdk.loginListener = null
        // Requests still in flight would otherwise answer into the destroyed view.
        presenter.destroy()
        super.onDestroy()
    }

    /**
     * clear disposes the subscriptions but keeps the container usable, so onResume can add new
     * ones.
     */
    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        disposables.clear()
    }

    /**
     * The presenter subscribes first, then both click streams are wired again, mirroring what
     * onPause tore down.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe()

        initPublishSubject()
        subscribeHelpClicks()
    }

    /**
     * The cast works only under OfwDetailActivity; in any other host the exception is printed and
     * the title is left unchanged.
     */
    override fun setActionBarTitle(title: String) {
        try {
            (activity as OfwDetailActivity).setActionBarTitle(title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * callToActionEnabled picks only the drawable and text color, while the click listener is
     * attached in both cases.
     */
    open fun setCallToActionButton(ad: Ad, viewItemsInfo: ViewItemsInfo) {
        // 참여하기 버튼
        requireView().findViewById<Button>(VellezoIds.btn_call_to_action)
            .text = viewItemsInfo.callToAction
        requireView().findViewById<Button>(VellezoIds.btn_call_to_action).isAllCaps = false
        requireView().findViewById<Button>(VellezoIds.btn_call_to_action).apply {
            if (!viewItemsInfo.callToActionEnabled) {
                setBackgroundResource(VellezoDrawables.vellezo_ofw_default_base_button_disable)
                setTextColor(resources.getColor(ColorResources.colorVellezoButtonDisableText))
            } else {
                setBackgroundResource(VellezoDrawables.vellezo_ofw_default_base_button_enable)
                setTextColor(resources.getColor(ColorResources.colorVellezoButtonEnableText))
            }
        }
        requireView().findViewById<Button>(VellezoIds.btn_call_to_action)
            .setTypeface(requireView().findViewById<Button>(VellezoIds.btn_call_to_action).typeface, Typeface.BOLD)

        // 다음 참여 시간 표시 및 타이머 설정
        if ((ad.nextParticipateAt != 0L
                    && ad.viewItemsInfo!!.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}"))
        ) {
            // The countdown form shows the label bold and the time normal weight;
            // updateNextParticipateText applies this with spans.
            requireView().findViewById<Button>(VellezoIds.btn_call_to_action)
                .setTypeface(requireView().findViewById<Button>(VellezoIds.btn_call_to_action).typeface, Typeface.NORMAL)

            // Next-participate takes priority; the delay branch runs only when the first
            // placeholder is absent or nextParticipateAt is 0, and callToAction must be non-null
            // whenever either time is set.
            updateNextParticipateText(ad)
            startNextParticipateUpdater()
        } else if (ad.delayCompleteAt != 0L
            && ad.viewItemsInfo!!.callToAction!!.contains("{DELAY_COMPLETE_TIME}")
        ) {
            requireView().findViewById<Button>(VellezoIds.btn_call_to_action)
                .setTypeface(requireView().findViewById<Button>(VellezoIds.btn_call_to_action).typeface, Typeface.NORMAL)

            updateNextParticipateText(ad)
            startNextParticipateUpdater()
        }

        // 참여하기
        requireView().findViewById<Button>(VellezoIds.btn_call_to_action)
            .setOnClickListener(::onParticipateClicked)
    }

    /**
     * An empty or null notice clears the info text instead of leaving earlier content.
     */
    open fun setInfo(eventNotice: String?) {
        requireView().findViewById<TextView>(VellezoIds.info).text =
            if (eventNotice.isNullOrEmpty()) {
                ""
            } else {
                Html.fromHtml(eventNotice.replace("\n", "<br/>"))
            }
    }

    override fun setParticipateLoadingIndicator(active: Boolean) {
        setLoadingIndicator(active)
    }

    open fun setViewOfferwallVisible() {
        requireView().findViewById<LinearLayout>(VellezoIds.view_offerwall).visibility = View.VISIBLE
    }

    override fun showATTDialog(message: String) {
        showDialog(message)
    }

    /**
     * Builds a one-button dialog only while attached to a context; the button handler decides
     * between settings and dismissal.
     */
    override fun showDialog(custom: CustomDialog) {
        context?.let {
            VellezoDialog.Builder(it)
                .setMessage(custom.message)
                .setSubmitButton(custom.positiveButton) { dialog, which ->
                    openAdsSettings(custom, dialog, which)
                }
                .create()
                .show()
        }
    }

    /**
     * The button label reads "OK" in Korean and has no handler, so the dialog only closes.
     */
    override fun showDialog(msg: String) {
        context?.let {
            VellezoDialog.Builder(it)
                .setMessage(msg)
                .setSubmitButton("확인", null)
                .create()
                .show()
        }
    }

    override fun showErrorMessage(errorResponse: VellezoError) {
        showDialog(errorResponse.message)
    }

    /**
     * The reward name comes from the ad's reward type and falls back to a generic Korean word for
     * reward when the ad or type is missing.
     */
    override fun showMessage(type: AdDetailView.ParticipationResult) {
        val rewardName = ad?.let {
            RewardTypeRepository.INSTANCE.getRewardTypeWithId(it.rewardTypeId)?.name
        } ?: "리워드"

        // Four result types have Korean texts: already done, quantity used up until the reward is
        // restocked, app already installed, and a current Google Play needed.
        val message = when (type) {
            AdDetailView.ParticipationResult.ALREADY_DONE -> {
                "이미 참여한 이벤트입니다."
            }
            AdDetailView.ParticipationResult.EXCEED_TIME_CAP -> {
                "준비된 수량이 모두 소진되었습니다.\n$rewardName 준비가 완료되면\n다시 참여 하실 수 있습니다."
            }
            AdDetailView.ParticipationResult.ALREADY_INSTALLED -> {
                "앱이 이미 설치되어 있습니다."
            }
            AdDetailView.ParticipationResult.NOT_FOUND_PLAYSTORE -> {
                "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            }

            else -> ""
        }

        // Any other result type maps to an empty string, so no dialog appears.
        if (message.isNotEmpty()) showDialog(message)
    }

    /**
     * The error view class comes from OfferwallManager and is created by reflection, so it must
     * declare a constructor taking a Context and be a RetryFrameLayout.
     */
    override fun showNetworkErrorView() {
        hideNetworkErrorView()

        context?.let {
            val clazz = OfferwallManager.networkErrorView
            val constructor = clazz.getDeclaredConstructor(Context::class.java)
            networkErrorView = constructor.newInstance(it) as RetryFrameLayout
            networkErrorView?.run {
                setOnRetryListener(object : RetryFrameLayout.OnRetryListener {
                    override fun onRetry() {
                        // Retrying asks the presenter to load again with the "reload" tag, while
                        // the view itself stays until hideNetworkErrorView runs.
                        presenter.loadData("reload")
                    }
                })
                (requireView() as ViewGroup).addView(this)
            }
        }
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun startDetailActivity(id: Int) {
        // CLEAR_TOP reuses an OfwDetailActivity already in the task and closes those above it; the
        // id goes under the same key newInstance uses.
        val intent = Intent(context, OfwDetailActivity::class.java).apply {
            flags =
                Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(adIdKey, id)
        }

        startActivity(intent)
    }

    /**
     * Each call adds another one-second interval, and all of them stop when onPause clears the
     * disposables.
     */
    open fun startNextParticipateUpdater() {
        ad?.let { currentAd ->
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe { refreshNextParticipateText(currentAd, it) }
            disposables.add(disposable)
        }
    }

    /**
     * Builds the button text from callToAction by filling in one or both time placeholders, then
     * styles the result with spans.
     */
    open fun updateNextParticipateText(ad: Ad) {
        var next: Long
        var buttonText: String
        var textSize: Float = 0f
        var timeValue: String? = null

        val button = requireView().findViewById<Button>(VellezoIds.btn_call_to_action) ?: return

        buttonText = ad.viewItemsInfo!!.callToAction!!

        if (ad.nextParticipateAt != 0L
            && buttonText.contains("{NEXT_PARTICIPATE_TIME}")
        ) {
            // Server time in milliseconds is turned into whole seconds left, clamped at zero once
            // the moment has passed.
            next = (ad.nextParticipateAt - OfferwallSdk.getServerTime()) / 1000
            if (next < 0) next = 0
            // A day or more shows days and hours, for example 90061 s gives "1일 01시간 남음"; less
            // shows HH:MM:SS, for example 3725 s gives "01:02:05".
            if (next >= 86400) {
                timeValue = String.format(
                    "%d일 %02d시간 남음",
                    next / 86400,
                    (next % 86400) / 3600
                )
            } else {
                timeValue = String.format(
                    "%02d:%02d:%02d",
                    next / 3600,
                    (next % 3600) / 60,
                    next % 60
                )
            }
            buttonText = buttonText.replace(
                "{NEXT_PARTICIPATE_TIME}",
                timeValue.toString()
            )
            textSize = 18F
        }

        // Checked on the text after the first replacement, so both placeholders can be filled in
        // one call, and timeValue then holds the delay value.
        if (ad.delayCompleteAt != 0L
            && buttonText.contains("{DELAY_COMPLETE_TIME}")
        ) {
            next = (ad.delayCompleteAt - OfferwallSdk.getServerTime()) / 1000
            if (next < 0) next = 0
            if (next >= 86400) {
                timeValue = String.format(
                    "%d일 %02d시간 남음",
                    next / 86400,
                    (next % 86400) / 3600
                )
            } else {
                timeValue = String.format(
                    "%02d:%02d:%02d",
                    next / 3600,
                    (next % 3600) / 60,
                    next % 60
                )
            }
            buttonText = buttonText.replace("{DELAY_COMPLETE_TIME}", timeValue.toString())
            textSize = 18F
        }

        // When no placeholder was filled, timeValue stays null and the button text set earlier is
        // left as is.
        if (timeValue != null) {
            val sb = SpannableString(buttonText)
            val boldSpan = StyleSpan(Typeface.BOLD)
            val normalSpan = StyleSpan(Typeface.NORMAL)
            // The text before the time is bold at 18 sp, for example "Join in 01:02:05" bolds
            // "Join in " and leaves "01:02:05" normal, also at 18 sp.
            sb.setSpan(
                AbsoluteSizeSpan(18, true), 0, sb.indexOf(timeValue),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            ) // set size
            sb.setSpan(
                boldSpan,
                0,
                sb.indexOf(timeValue),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )// set bold
            sb.setSpan(
                AbsoluteSizeSpan(textSize.toInt(), true), sb.indexOf(timeValue),
                sb.indexOf(timeValue) + timeValue.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            ) // set size
            sb.setSpan(
                normalSpan,
                sb.indexOf(timeValue),
                sb.indexOf(timeValue) + timeValue.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            ) //set normal
            button.text = sb
        }
    }

    /**
     * Lets subclasses reach the help stream, so their emissions pass through the same throttled
     * subscription.
     */
    protected fun getHelpClicks(): PublishSubject<Long> {
        return helpClicks
    }

    companion object {
        private val adIdKey = "AD_ID"

        /**
         * The id is stored under the same key that startDetailActivity puts in its intent.
         */
        fun newInstance(adId: Int): AdDetailFragment = AdDetailFragment().apply {
            val bundle = Bundle()
            bundle.putInt(adIdKey, adId)
            arguments = bundle
        }
    }

    /**
     * Null by default; subclasses may override it to supply the placeholder passed with the main
     * image download.
     */
    open val placeHolder: Int? = null
}
