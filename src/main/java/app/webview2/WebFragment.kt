/*
 * Shows a WebView that loads the URL from the fragment arguments, with a JavaScript bridge, a
 * file-chooser chrome client and a callback-based page client attached to it. onViewCreated binds
 * the views first, then sets up the clients, settings and cookies, and only then makes the first
 * load. The lazy helpers are therefore built only after `web` and the activity exist. HTTP(S)
 * navigations go through loadUrl, which attaches or detaches the bridge by host, while other
 * schemes go to DeepLinkRouter. Page callbacks drive the loading indicator and a retry view that
 * appears on error.
 */
package app.webview2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.image.setVellezoToolbar
import app.offerwall.ui.BaseOfferwallFragment
import co.vellezo.offerwall.ui.RetryFrameLayout
import offerwall.DeepLinkRouter
import offerwall.OfferwallManager
import offerwall.OfferwallSdk
import offerwall.R

open class WebFragment : BaseOfferwallFragment() {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"
    }

    /**
     * It is lazy so that requireActivity() runs only after the fragment is attached. It also
     * receives the activity results forwarded from onActivityResult.
     */
    private val dialogHelper by lazy {
        FileChooserChromeClient(requireActivity()) { message, listener, cancelable ->
            showDialog(message, listener = listener, cancelable = cancelable)
        }
    }
    private val pageClient by lazy {
        CallbackWebViewClient(::onPageStarted, ::onShouldOverrideUrlLoading, ::onPageFinished, ::onReceivedError)
    }
    /**
     * The bridge captures `web` on first access, so it must not be touched before onViewCreated
     * assigns `web`. Its first use is in setupWebView.
     */
    private val bridge by lazy {
        SharedWebInterface(
            requireActivity(), web, ::setTitle,
            { message, listener, cancelable, onCancelListener ->
                showDialog(
                    message, listener = listener, cancelable = cancelable,
                    onCancelListener = onCancelListener
                )
            },
            { message, positiveText, listener, negativeText, negativeListener, onCancelListener ->
                showDialog(
                    message, positiveText, listener, negativeText, negativeListener,
                    onCancelListener = onCancelListener
                )
            }
        )
    }
    protected lateinit var web: WebView
    /**
     * This is null while no error view is shown; otherwise it holds the instance currently added
     * to root.
     */
    private var networkErrorView: RetryFrameLayout? = null
    private lateinit var root: FrameLayout
    private fun hideNetworkErrorView() {
        networkErrorView?.hide()
        networkErrorView = null
    }

    /**
     * Any existing instance is cleared first. The class comes from
     * OfferwallManager.networkErrorView and needs a single Context constructor. runCatching
     * swallows any reflection failure and leaves the field null, so no view is added.
     */
    private fun showNetworkErrorView() {
        hideNetworkErrorView()
        kotlin.runCatching {
            networkErrorView =
                OfferwallManager.networkErrorView.getDeclaredConstructor(Context::class.java)
                    .newInstance(requireContext())
        }
        networkErrorView?.let {
            it.setOnRetryListener(object : RetryFrameLayout.OnRetryListener {
                override fun onRetry() {
                    loadInitialUrl()
                }
            })
            root.addView(it)
        }
    }

    /**
     * It is set true when a page starts and false on error. onPageFinished removes the error view
     * only while this is still true, so a finish that follows an error in the same load keeps the
     * retry view visible.
     */
    private var networkErrorPending = true
    private fun isHttpUrl(url: String) = Regex("^(https?)://.*").matches(url)

    private fun setupCookies() {
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(web, true)
        }
    }

    /**
     * If the URL argument is missing, the host activity is closed instead of showing a blank page.
     */
    private fun loadInitialUrl() {
        val url = arguments?.getString(EXTRA_URL)
        if (url != null) {
            loadUrl(url)
        } else {
            requireActivity().finish()
        }
    }

    private fun loadUrl(url: String) {
        // The bridge stays only on pages of the host the fragment was opened with.
        if (Uri.parse(url).host.equals(Uri.parse(arguments?.getString(EXTRA_URL) ?: "").host, ignoreCase = true)) {
            web.addJavascriptInterface(bridge, "SharedWeb")
        } else {
            web.removeJavascriptInterface("SharedWeb")
        }
        web.loadUrl(url)
    }

    private fun setupWebView() {
        web.apply {
            addJavascriptInterface(bridge, "SharedWeb")
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = pageClient
            webChromeClient = dialogHelper
        }
    }

    private fun configureSettings() {
        WebView.setWebContentsDebuggingEnabled(OfferwallSdk.debugEnable)
        web.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            allowFileAccess = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportMultipleWindows(true)
        }
    }

    /**
     * Returning true tells the WebView this fragment handled the navigation. An empty URL returns
     * false so the WebView proceeds itself. HTTP(S) URLs are reloaded through loadUrl so the host
     * check runs again. Other schemes return whatever runIntent reports.
     */
    private fun onShouldOverrideUrlLoading(url: String): Boolean {
        if (url.isEmpty()) {
            return false
        }
        if (isHttpUrl(url)) {
            loadUrl(url)
        } else {
            val uri = Uri.parse(url)
            val intent = DeepLinkRouter.processOtherScheme(uri)
            return DeepLinkRouter.runIntent(requireContext(), intent)
        }
        return true
    }

    /**
     * The title lives in the action bar's custom view. If the activity is not an AppCompatActivity
     * or has no such view, nothing changes.
     */
    private fun setTitle(title: String?) {
        val textView = (requireActivity() as? AppCompatActivity)?.run {
            supportActionBar?.customView?.findViewById<TextView>(
                R.id.lbl_title
            )
        }
        textView?.text = title
    }

    private fun onPageStarted(url: String) {
        setLoadingIndicator(true)
        networkErrorPending = true
    }

    /**
     * The error view is removed only after a page starts and finishes with no error in between.
     */
    private fun onPageFinished(url: String) {
        setLoadingIndicator(false)
        if (networkErrorPending && networkErrorView != null) {
            hideNetworkErrorView()
        }
    }

    private fun onReceivedError() {
        setLoadingIndicator(false)
        networkErrorPending = false
        showNetworkErrorView()
    }

    /**
     * Results are forwarded to the chrome client after the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dialogHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.vellezo_fragment_web, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed together with the fragment's view. A new one is bound in the
        // next onViewCreated.
        web.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        web = view.findViewById(R.id.web)
        root = view.findViewById<FrameLayout>(R.id.contentFrame)
        // If there is no title argument, the toolbar title is empty.
        setToolbar(arguments?.getString(EXTRA_TITLE) ?: "")
        // The clients and the bridge are attached before settings and cookies. setupCookies needs
        // `web` for its third-party cookie flag, and the load comes last.
        setupWebView()
        configureSettings()
        setupCookies()
        loadInitialUrl()
    }

    open fun setToolbar(title: String) {
        setVellezoToolbar(R.id.toolbar, title, false)
    }

    /**
     * With these defaults, bridge callers can pass only a message and listeners. Subclasses can
     * override this method to change how dialogs are presented.
     */
    open fun showDialog(
        message: String, positiveText: String = "확인",
        listener: DialogInterface.OnClickListener? = null, negativeText: String? = null,
        negativeListener: DialogInterface.OnClickListener? = null, cancelable: Boolean = true,
        onCancelListener: DialogInterface.OnCancelListener? = null,
    ) {
        // Errors while showing the dialog are ignored.
        try {
            co.vellezo.offerwall.ui.VellezoDialog.Builder(requireContext()).setMessage(message)
                .setSubmitButton(positiveText, listener).setCancelButton(negativeText, negativeListener)
                .setOnCancelListener(onCancelListener).setCancelable(cancelable).create().show()
        } catch (e: Exception) {
        }
    }
}
