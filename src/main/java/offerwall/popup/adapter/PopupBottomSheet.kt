/*
 * Shows a list of popups as a paged carousel inside a bottom sheet dialog, with a "current/total"
 * indicator, a close button and a "close for today" button. newInstance stores the popups in the
 * fragment arguments, and onViewCreated reads them, submits them to PopupAdapter and jumps to the
 * adapter's starting position. Auto-scroll is a single timer subscription held in disposables. It
 * starts on resume and whenever the pager goes idle, is cleared on stop and while the user drags,
 * and is disposed in onDestroy. Tapping a page opens its landing URL and records a click event.
 */
package offerwall.popup.adapter

import ad.detail.RefreshType
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import app.image.Logger
import app.image.ViewExtensions
import app.image.BundleExtensions
import app.image.setCurrentItemWithDuration
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.repo.TrackingRepository
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import offerwall.OfferwallIds as VellezoIds
import offerwall.OfferwallLayouts as VellezoLayouts
import offerwall.DeepLinkRouter
import offerwall.OfferwallManager
import offerwall.R.string as StringIds
import offerwall.UserPreferences

class PopupBottomSheet : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "vellezoOfwPopupBottomSheet"

        fun newInstance(popups: List<PopupEntity>): PopupBottomSheet =
            PopupBottomSheet().apply {
                arguments = Bundle().apply {
                    // The "popups" key must match the key that the popups property reads back.
                    putParcelableArrayList("popups", ArrayList(popups))
                }
            }
    }

    private lateinit var pager: ViewPager2
    private lateinit var indicator: AppCompatTextView

    private val trackingRepository: TrackingRepository by lazy(OfferwallManager::trackingRepository)

    /**
     * The click is tracked even when no activity can open the URL, because openLandingUrl catches
     * ActivityNotFoundException instead of rethrowing.
     */
    private val adapter: PopupAdapter = PopupAdapter { item: PopupEntity, position: Int ->
        openLandingUrl(item.landingUrl)
        trackPopupClick(item.id, item.priority, position)
    }

    /**
     * This is null when the fragment has no arguments, and that null is passed straight to
     * submitList.
     */
    private val popups: List<PopupEntity>? by lazy {
        arguments?.let { BundleExtensions.getParcelableArrayListAsClass(it, "popups", PopupEntity::class.java) }
    }

    // Auto-scroll tick, delivered on the main thread
    private val timer: Observable<Long> by lazy {
        // The first tick comes after 3 seconds and then every 3 seconds; observeOn is needed
        // because advancePage touches the pager, which must run on the main thread.
        Observable.interval(3, 3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private val disposables = CompositeDisposable()

    private val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // With zero or one popup the indicator is hidden and never given text.
                if (adapter.currentList.size <= 1) {
                    indicator.visibility = View.GONE
                    return
                }

                // The pager position is mapped back to a list index and made one-based, so index 0
                // of 3 popups shows 1 of 3.
                adapter.getAbsolutePosition(position).let {
                    updateIndicator(it + 1, adapter.currentList.size)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    // A swipe pauses auto-scroll, and it resumes once the pager settles back to
                    // idle; the settling state leaves the timer as it is.
                    ViewPager2.SCROLL_STATE_IDLE -> startAutoScroll()
                    ViewPager2.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                    else -> {}
                }
            }
        }

    private fun startAutoScroll() {
        // disposables only ever holds the timer subscription, so a non-zero size means auto-scroll
        // is already running and a second subscription would double the speed.
        if (disposables.size() > 0) return

        val disposable: Disposable = timer.subscribe(::advancePage)
        disposables.add(disposable)
    }

    private fun advancePage(tick: Long) {
        // The page wraps to 0 when the next index reaches itemCount, so with 5 items, page 4 is
        // followed by page 0.
        val next = (pager.currentItem + 1).let {
            if (it >= adapter.itemCount) {
                0
            } else {
                it
            }
        }

        pager.setCurrentItemWithDuration(next, 500)
    }

    private fun stopAutoScroll() {
        disposables.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Expansion waits for the show event because the sheet's height is only known once it
            // has been laid out.
            setOnShowListener {
                expandBottomSheet(this, it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(VellezoLayouts.vellezo_ofw_popup, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // dispose is permanent, unlike clear, so after this any subscription added to disposables
        // is disposed immediately.
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The callback is a field that outlives the view, so without unregistering it the old
        // pager would keep calling it after the view is recreated.
        pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()

        startAutoScroll()
    }

    override fun onStop() {
        super.onStop()

        stopAutoScroll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = view.findViewById(VellezoIds.pager)
        indicator = view.findViewById(VellezoIds.indicator)

        ViewExtensions.setCornerOutline(pager, 8)

        // The callback is registered before the adapter and current item are set, so the initial
        // jump fires onPageSelected and fills in the indicator.
        pager.registerOnPageChangeCallback(pageChangeListener)
        pager.adapter = adapter
        pager.offscreenPageLimit = 1

        adapter.submitList(popups)

        // This jumps without animation to the adapter's start position.
        pager.setCurrentItem(adapter.infinityFirstPosition, false)

        view.findViewById<AppCompatTextView>(VellezoIds.close).setOnClickListener {
            onCloseClick(it)
        }

        view.findViewById<AppCompatTextView>(VellezoIds.today_close).setOnClickListener {
            onTodayCloseClick(it)
        }
    }

    private fun expandBottomSheet(dialog: Dialog, di: DialogInterface) {
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { view ->
            (view as? FrameLayout)?.let {
                // Setting peekHeight to the sheet's full height makes it open fully expanded, and
                // clearing the background removes the sheet's default backdrop behind the pager.
                BottomSheetBehavior.from(it).let { behavior ->
                    behavior.peekHeight = it.height
                }

                it.background = null
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onTodayCloseClick(view: View) {
        // This stores the moment of dismissal in milliseconds under POPUP_TODAY_SHOW_AT.
        UserPreferences.setLong(
            UserPreferences.Companion.UserPrefKey.POPUP_TODAY_SHOW_AT,
            System.currentTimeMillis()
        )
        dismiss()
    }

    private fun updateIndicator(current: Int, max: Int) {
        val text = getString(StringIds.vellezo_ofw_popup_indicator, current, max)

        // If the indicator has not been laid out yet, the text is applied on the next global
        // layout, and the listener removes itself so that it runs only once.
        if (indicator.height <= 0) {
            indicator.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    indicator.text = text
                    indicator.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            indicator.text = text
        }
    }

    private fun openLandingUrl(landingUrl: String) {
        val context = requireContext()
        // The router's intent is used when it returns one; otherwise a plain VIEW intent opens the
        // URL.
        val intent = DeepLinkRouter.process(context, Uri.parse(landingUrl))
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
        intent.putExtra("from", RefreshType.POPUP.from)
        // The sheet is dismissed only when the activity starts; on failure it stays open and the
        // error is only logged.
        try {
            startActivity(intent)
            dismiss()
        } catch (e: ActivityNotFoundException) {
            Logger.i("Failed to open detail page")
            e.printStackTrace()
        }
    }

    private fun trackPopupClick(id: Int, priority: Float, position: Int) {
        // The position recorded is the one the adapter passes to the click handler.
        mapOf(
            "popup_id" to id,
            "popup_priority" to priority,
            "popup_position" to position,
        ).let {
            trackingRepository.track(
                "ad_list",
                "popup_click",
                it
            )
        }
    }
}
