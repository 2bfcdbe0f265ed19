/*
 * Hosts the detail screen for one offer. onCreate reads the ad id from the launching intent and
 * builds a custom toolbar whose back button finishes the activity. It then makes sure a detail
 * fragment sits in the content frame and hands that fragment to an AdDetailPresenter along with
 * the shared repository. Window insets push the app bar below the top inset and lift the content
 * frame above the bottom inset.
 */
package co.vellezo.offerwall.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import util.replaceFragmentInActivity
import util.setupActionBar
import app.offerwall.ui.OfferwallActivity
import ad.detail.AdDetailPresenter
import ad.detail.BaseOfwFragment
import androidx.core.graphics.Insets
import com.google.android.material.appbar.AppBarLayout
import offerwall.OfferwallIds as OfwIds
import offerwall.OfferwallLayouts as OfwLayouts
import offerwall.R.style as OfwStyles
import offerwall.OfferwallManager

class OfwDetailActivity: OfferwallActivity() {
    /**
     * The lookup runs once, on first access, and its result is cached, so these views must not be
     * read before setContentView has set the layout.
     */
    private val appBarLayoutLazy = lazy { findViewById<AppBarLayout>(OfwIds.appBarLayout) }
    private val appBarLayout by appBarLayoutLazy
    private val contentFrameLazy = lazy { findViewById<FrameLayout>(OfwIds.contentFrame) }
    private val contentFrame by contentFrameLazy
    private var customActionBarView: View? = null
    private var fragmentClass: Class<out BaseOfwFragment>? = null

    fun getFragment(): Class<out BaseOfwFragment>? {
        return OfferwallManager.ofwDetailFragment
    }
    /**
     * Only the app bar's top margin and the content frame's bottom margin change, so other margins
     * from the layout are kept. For example, a top inset of 63 gives the app bar a top margin of
     * 63. Assigning layoutParams back makes the new margin take effect.
     */
    override fun onWindowInsetsApplied(insets: Insets) {
        super.onWindowInsetsApplied(insets)
        (appBarLayout.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = insets.top
            appBarLayout.layoutParams = it
        }
        (contentFrame.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.bottomMargin = insets.bottom
            contentFrame.layoutParams = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        setTheme(OfwStyles.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        setContentView(OfwLayouts.vellezo_activity_offerwall_detail)

        // If the extra is missing, 0 is used, and that id goes to both the fragment and the
        // presenter.
        val adId = intent.getIntExtra("AD_ID", 0)

        // Set up the toolbar.
        setupActionBar(this, OfwIds.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            // The view is inflated with no parent; setCustomView attaches it to the toolbar.
            customActionBarView = layoutInflater.inflate(OfwLayouts.toolbar_base, null).apply {
                findViewById<ImageButton>(OfwIds.btn_back).setOnClickListener {
                    finish()
                }
                OfferwallManager.customActionbarBackButtonDrawable?.let {
                    findViewById<ImageButton>(OfwIds.btn_back).setImageDrawable(it)
                }
            }

            val lp = ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
            setCustomView(customActionBarView, lp)
            // This cast throws if the custom view has no parent or its parent is not a Toolbar.
            val parent =  customActionBarView?.parent as Toolbar
            // Clearing the toolbar's content insets and padding lets the custom view fill the
            // toolbar's full width.
            parent.setContentInsetsAbsolute(0,0)
            parent.setPadding(0, 0, 0, 0)
        }

        // Set up the offer detail fragment
        var adFragment: BaseOfwFragment? =
            supportFragmentManager.findFragmentById(OfwIds.contentFrame) as BaseOfwFragment?
        if (adFragment == null) {
            // A new fragment is built only when the content frame holds none, so a fragment
            // restored by the fragment manager is reused. The !! throws if
            // OfferwallManager.ofwDetailFragment is unset, and newInstance needs a public
            // no-argument constructor.
            adFragment = getFragment()!!.newInstance()

            val bundle= Bundle()
            bundle.putInt("AD_ID", adId)
            adFragment.arguments = bundle
            replaceFragmentInActivity(this, adFragment, OfwIds.contentFrame)
        }
        val from = intent.getStringExtra(EXTRA_FROM)
        val repo = OfferwallManager.repository

        // A presenter is created on every onCreate, including when the fragment was restored, and
        // this activity keeps no reference to it.
        AdDetailPresenter(adId, repo, adFragment, applicationContext, from)

    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    companion object {
        const val EXTRA_FROM = "from"
    }

    /**
     * Any exception is swallowed. The title changes only if the custom toolbar view holding
     * lbl_title already exists.
     */
    fun setActionBarTitle(title: String?) {
        try {
            val bar = supportActionBar
            bar?.customView?.findViewById<TextView?>(OfwIds.lbl_title)?.text = title
        }
        catch (e: Exception) {
        }
    }

    fun setFragment(c: Class<out BaseOfwFragment>?) {
        fragmentClass = c
    }

}
