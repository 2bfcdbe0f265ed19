/*
 * Provides shared window and dialog helpers for offerwall fragments: status and navigation bar
 * colors, light or dark bar appearance, a loading indicator overlay and error dialogs. Bar
 * appearance is set through WindowInsetsController on Android 11 and above and through
 * systemUiVisibility flags on older versions. The loading indicator is built reflectively from the
 * configured indicator class, attached to the activity's decor root view and kept in one field, so
 * showing it first removes any previous one. rootView and contentView throw if the fragment has no
 * activity.
 */
package app.offerwall.ui

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import app.image.Logger
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog
import indicator.IndicatorView
import offerwall.OfferwallManager

abstract class BaseOfferwallFragment : Fragment() {
    /**
     * Holds at most one indicator attached to rootView; null when none is shown.
     */
    private var loadingIndicator: IndicatorView? = null

    /**
     * 화면의 주가 되는 View Group
     */
    val contentView: ViewGroup
        get() = rootView.findViewById(android.R.id.content)

    /**
     * 최상위 View Group
     */
    val rootView: ViewGroup
        get() = (activity!!.window.decorView.rootView as ViewGroup)

    override fun onDestroyView() {
        super.onDestroyView()
        // Only drops the reference when the view is destroyed; it does not remove an attached
        // indicator from rootView.
        loadingIndicator = null
    }

    /**
     * 네비게이션 바 텍스트 색 결정 적용
     */
    fun setLightNavigationBar(isLight: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {       // Android 11 이상
            // setSystemBarsAppearance(value, mask) changes only the bits in the mask, so passing 0
            // with the light-navigation mask clears just that flag and leaves the status bar
            // appearance alone.
            activity?.window?.insetsController.let {controller ->
                if (isLight) {
                    controller?.setSystemBarsAppearance(
                        APPEARANCE_LIGHT_NAVIGATION_BARS,
                        APPEARANCE_LIGHT_NAVIGATION_BARS)
                } else {
                    controller?.setSystemBarsAppearance(
                        0,
                        APPEARANCE_LIGHT_NAVIGATION_BARS)
                }
            }
        } else {
            // Reads the current flags and toggles only the light-navigation bit, keeping the
            // others; e.g. flags 0x2000 (light status) with isLight true become 0x2010, and with
            // false stay 0x2000.
            val visibility = activity?.window?.decorView?.systemUiVisibility
            val decorView = activity?.window?.decorView
            decorView?.systemUiVisibility = if (isLight) {
                visibility!! or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR // add flag
            } else {
                visibility!! and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }

    }

    /*
    * 목적 : 상태바 라이트 스타일
    * */
    fun setLightStatusBar() {
        val decorView = activity?.window?.decorView
        // Assigns instead of OR-ing, so every other systemUiVisibility flag set earlier, such as
        // the light navigation bar, is replaced by this single flag.
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    open fun setLoadingIndicator(isLoading: Boolean) {
        when (isLoading) {
            true -> showLoadingIndicator()
            false -> hideLoadingIndicator()
        }
    }

    private fun hideLoadingIndicator() {
        // Failures while hiding or removing are dropped silently, unlike showLoadingIndicator,
        // which logs them.
        runCatching {
            loadingIndicator?.let { indicator ->
                indicator.hide()
                rootView.removeView(indicator)
                loadingIndicator = null
            }
        }
    }

    private fun showLoadingIndicator() {
        runCatching {
            // Removes any current indicator first so repeated calls never stack overlays.
            this@BaseOfferwallFragment.hideLoadingIndicator()
            // The configured class needs a declared constructor taking one Context; if it has none
            // or is not an IndicatorView, the exception goes to onFailure and is logged.
            loadingIndicator = OfferwallManager.config.indicatorViewClass
                .getDeclaredConstructor(Context::class.java)
                .newInstance(requireContext()) as IndicatorView
            // Added to the decor root rather than contentView so the indicator covers the whole
            // window.
            rootView.addView(loadingIndicator)
            loadingIndicator?.show()
        }.onFailure {
            Logger.e("showLoadingIndicator : ${it.message}")
        }
    }

    //상태 바 배경 색
    fun setStatusBarColor(@ColorInt color: Int) {
        activity?.window?.let {
            // Translucent status must be cleared and system bar backgrounds enabled, or the new
            // statusBarColor is not drawn.
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = color
        }
    }

    //OfferwallWindow 하단 Navigation Bar 배경 색
    fun setSupportActionBarColor(@ColorInt color: Int) {
        activity?.window?.let {
            it.navigationBarColor = color
        }
    }

    /**
     * isDark true turns on the light-status-bar appearance and false clears it; both API branches
     * touch only that one bit.
     */
    fun setSystemUiLightStatusBar(isDark: Boolean) {
        val window = activity?.window ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val appearance = if (isDark) APPEARANCE_LIGHT_STATUS_BARS else 0
            window.insetsController?.setSystemBarsAppearance(appearance, APPEARANCE_LIGHT_STATUS_BARS)
        } else {
            window.decorView.systemUiVisibility = if (isDark) {
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * Shows the message with a single "확인" button and no click listener; requireContext throws if
     * the fragment is detached.
     */
    open fun showError(message: String) {
        VellezoDialog.Builder(requireContext())
            .setMessage(message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    /**
     * Same dialog as showError, but the text comes from the error object and the context is passed
     * without requireContext.
     */
    open fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }
}
