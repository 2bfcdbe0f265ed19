/*
 * Shows the offer list screen and also acts as an entry point driven by intent extras. onCreate
 * builds the same custom toolbar and sets the configured list title. Depending on the intent, it
 * then follows a deep link, shows an error dialog, or opens an offer URL directly. Afterwards it
 * places the list fragment and attaches an AdListPresenterImpl with a preselected tab and tag.
 * onNewIntent repeats the error and URL handling for intents sent to an existing instance, and
 * onStart sets the title again each time the screen starts.
 */
package co.vellezo.offerwall.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import util.replaceFragmentInActivity
import util.setupActionBar
import app.offerwall.list.AdListPresenterImpl
import app.offerwall.list.AdListView
import app.offerwall.ui.OfferwallActivity
import co.vellezo.offerwall.ui.VellezoDialog as OfwDialog
import offerwall.OfferwallIds as OfwIds
import offerwall.OfferwallLayouts as OfwLayouts
import offerwall.R.style as OfwStyles
import offerwall.DeepLinkRouter
import offerwall.Gender
import offerwall.OfferwallManager
import offerwall.OfferwallSdk
import androidx.core.graphics.Insets
import android.os.Bundle

class OfwListActivity: OfferwallActivity() {
    private var customActionBarView:View? = null
    private var fragmentClass: Class<out AdListView>? = null

    /**
     * True only for an ACTION_VIEW intent that also carries a data URI.
     */
    private fun isViewIntent(): Boolean {
        return intent.data != null && intent.action != null && intent.action == Intent.ACTION_VIEW
    }

    fun clearUser() {
        OfferwallSdk.setUid(null)
        OfferwallSdk.setGender(Gender.UNKNOWN)
        OfferwallSdk.setBirthYear(1800)
    }

    fun getFragmentClass(): Class<out AdListView>? {
        return OfferwallManager.ofwListPagerFragment
    }

    /**
     * All four insets become padding on the list container, so the toolbar and list stay clear of
     * system bars on every side.
     */
    override fun onWindowInsetsApplied(insets: Insets) {
        super.onWindowInsetsApplied(insets)
        findViewById<LinearLayout>(OfwIds.ao_list_container).let {
            it.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(OfwStyles.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(OfwLayouts.vellezo_activity_placement)
        setupActionBar(this, OfwIds.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            customActionBarView = layoutInflater.inflate(OfwLayouts.toolbar_base, null).apply {
                findViewById<ImageButton>(OfwIds.btn_back).setOnClickListener { finish() }
                OfferwallManager.customActionbarBackButtonDrawable?.let {
                    findViewById<ImageButton>(OfwIds.btn_back).setImageDrawable(it)
                }
            }
            val lp = ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
            setCustomView(customActionBarView, lp)

            val parent =  customActionBarView?.parent as Toolbar
            parent.setContentInsetsAbsolute(0,0)
            parent.setPadding(0, 0, 0, 0)
        }

        setActionBarTitle(OfferwallManager.config.offerwallListTitle)
        // This is a var because the error branch below forces it to true before it reaches the
        // fragment.
        var isSplashShown = intent.getBooleanExtra("IS_SPLASH_SHOWN", false)

        // Only the first matching branch runs, in this priority: deep link, error message, view
        // URL. Any exception from them is swallowed and the list is still set up.
        try {
            if (isViewIntent()) {
                // isViewIntent has already checked that intent.data is non-null. If the router
                // returns null, no activity starts and the list shows as usual.
                val linkIntent = DeepLinkRouter.Companion.process(this, intent.data!!)
                if (linkIntent != null) {
                    startActivity(linkIntent)
                }
            }

            else if (intent.hasExtra("ERROR_MESSAGE")) {
                val errMsg = intent.getStringExtra("ERROR_MESSAGE")
                // A null message is shown as an empty string.
                showError(errMsg ?: "")
                isSplashShown = true
            }
            // 광고 상세 자동 시작
            else if (intent.hasExtra("EXTRA_VIEW_URL")) {
                val autoUrl = intent.getStringExtra("EXTRA_VIEW_URL")
                val title =
                    if (intent.hasExtra("EXTRA_DETAIL_TITLE")) intent.getStringExtra(
                        "EXTRA_DETAIL_TITLE") else null
                if (autoUrl != null) {
                    // openRequest is called before show and only when a URL is present.
                    OfferwallManager.session.openRequest(null,null)
                    OfferwallManager.shared?.show(autoUrl, title)
                }
                // The list closes only when EXTRA_KEEP_PARENT is present and false. If the extra
                // is absent or true, the list stays behind the opened offer.
                if(intent.hasExtra("EXTRA_KEEP_PARENT") &&
                    !intent.getBooleanExtra("EXTRA_KEEP_PARENT",true)){
                    finish()
                }
            }

        } catch (e: Exception) {}
        // 탭 자동 선택
        val tab = if (intent.hasExtra("EXTRA_TAB_SLUG"))
                    // The tab falls back to "all" both when the extra is missing and when it holds
                    // null.
                    intent.getStringExtra("EXTRA_TAB_SLUG") ?: "all"
                  else "all"

        // 자동 선택 태그 슬러그
        val tag = intent.getStringExtra("EXTRA_TAG_SLUG")

        var listFragment: AdListView? = supportFragmentManager.findFragmentById(OfwIds.contentFrame) as AdListView?

        if (listFragment == null || savedInstanceState != null) {
            // A fresh fragment also replaces the restored one whenever savedInstanceState is
            // non-null, for example after rotation. The !! throws if
            // OfferwallManager.ofwListPagerFragment is unset.
            listFragment = getFragmentClass()!!.newInstance()
            listFragment?.let {
                replaceFragmentInActivity(this, it, OfwIds.contentFrame)
            }
        }
        val repo = OfferwallManager.repository

        // The !! throws if no fragment could be found or created. Tab and tag slugs are set right
        // after construction, and the tag may stay null.
        AdListPresenterImpl(repo, listFragment!!, applicationContext)
                .apply {
                    selectedTabSlug = tab
                    selectedTagSlug = tag
                }

        // The splash flag is passed last, after the presenter has been attached.
        listFragment.setSplashShown(isSplashShown)
    }

    /**
     * Unlike onCreate, this path skips deep links, openRequest, the EXTRA_KEEP_PARENT check, and
     * the tab and tag extras. Exceptions are swallowed here too.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            try {
                if (intent.hasExtra("ERROR_MESSAGE")) {
                    val errMsg = intent.getStringExtra("ERROR_MESSAGE") ?: ""
                    showError(errMsg)
                } else if (intent.hasExtra("EXTRA_VIEW_URL")) {
                    val url = intent.getStringExtra("EXTRA_VIEW_URL")
                    val title =
                            if (intent.hasExtra("EXTRA_DETAIL_TITLE")) intent.getStringExtra(
                                    "EXTRA_DETAIL_TITLE") else null
                    if (url != null) {
                        OfferwallManager.shared?.show(url, title)
                    }
                }
            } catch (e: Exception) {}
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Setting the title again on each start picks up any change to offerwallListTitle made
        // while the screen was stopped.
        setActionBarTitle(OfferwallManager.config.offerwallListTitle)

    }

    override fun onStop() {
        super.onStop()
        if(isFinishing) {
            OfferwallManager.lifeCycleListener
        }
    }


    /**
     * Any exception is swallowed. The title shows only once setupActionBar has installed the
     * custom view that contains lbl_title.
     */
    fun setActionBarTitle(title: String?) {
        try {
            val bar = supportActionBar
            bar?.customView?.findViewById<TextView?>(OfwIds.lbl_title)?.text = title
        }
        catch (e: Exception) {
        }
    }

    fun setFragmentClass(c: Class<out AdListView>?) {
        this.fragmentClass = c
    }

    /**
     * Each call builds and shows a new dialog. Its single submit button has a null listener.
     */
    fun showError(message: String) {
        val builder = OfwDialog.Builder(this)
                .setMessage(message)
                .setSubmitButton(
                        "확인", null
                )
        val dialog = builder.create()
        dialog.show()
    }
}
