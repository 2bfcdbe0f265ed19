/*
 * A horizontally scrolling tab strip that rebuilds every tab view from the items list whenever
 * items are added, the selection changes or the strip is measured. rearrangeViews clears the
 * single ConstraintLayout child and refills it with a bottom divider and one inflated view per
 * item. It styles the selected tab and chains the views left to right, with spacing chosen from
 * showType and the tab count. A click calls selectTab, whose assignment to selectedItem rebuilds
 * the views before the listener hears of the change.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.ViewPager
import java.util.concurrent.atomic.AtomicInteger
import offerwall.R

class ANTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    /**
     * Width in dp kept at each end of the tab chain; in showType 2 it is also taken off both sides
     * before the width is split among tabs.
     */
    var MIN_HORIZONTAL_MARGIN = 15
    var MIN_VERTICAL_MARGIN = 0
    /**
     * When set, these dp values replace MIN_VERTICAL_MARGIN as the strip's top and bottom padding.
     */
    var BOTTOM_MARGIN: Int? = null
    var TOP_MARGIN: Int? = null
    /**
     * Gaps in dp between neighbouring tabs in showType 0, picked by tab count: 3–4 tabs, 5 tabs,
     * and 6 or more.
     */
    var GAP_BETWEEN_TAB_FOUR_OR_LESS = 37
    var GAP_BETWEEN_TAB_FIVE_OR_LESS = 27
    var GAP_BETWEEN_TAB_SIX_OR_MORE = 20

    val constraintLayout: ConstraintLayout = ConstraintLayout(context)
    var divider: View? = null

    /**
     * When true, unselected tabs are drawn bold as well; the selected tab is bold either way.
     */
    var selectedBold: Boolean = false
    var items: ArrayList<ANTabBarItem>

    var indicatorShown = true

    var dividerShown: Boolean = false
    /**
     * 0 picks spacing by tab count, 2 spreads tabs evenly across the width, and any other value
     * packs them to the left.
     */
    var showType: Int = 0

    /**
     * Layout inflated for every tab; it needs a TextView txt_name, and a view_bottom_line view
     * whenever indicatorShown is true.
     */
    var customTabViewRedId: Int

    var viewPager: ViewPager? = null
    var onTabSelectedListener: OnANTabSelectedListener? = null

    fun setupWithViewPager(viewPager:ViewPager,  setPageChangeListener:Boolean=true, setAdapter:Boolean=false) {
        this.viewPager = viewPager
    }

    /**
     * Assigning a tab, even the same one, rebuilds all tab views so the bold, colour and indicator
     * styling follows the selection.
     */
    var selectedItem: ANTabBarItem? = null
        set(value) {
            field = value
            this.rearrangeViews()
        }

    init {
        items = ArrayList<ANTabBarItem>()
        addView(constraintLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        this.customTabViewRedId = R.layout.vellezo_ofw_view_tab_item
    }

    fun addOnTabSelectedListener(listener: OnANTabSelectedListener) {
        this.onTabSelectedListener = listener
    }

    /**
     * Linear scan using equality, returning the first matching position or -1 if the tab is not in
     * items.
     */
    fun getIndexAt(tab: ANTabBarItem) : Int{
        val iterator = this.items.iterator()
        var index = 0
        var result = -1
        while(iterator.hasNext()){
            if(iterator.next() != tab){
                index = index + 1
            }else{
                result = index
                break
            }
        }
        return result
    }

    fun getTabAt(index: Int): ANTabBarItem? {
        if (index >= 0 && index < this.items.size) {
            return this.items.get(index)
        }
        return null
    }

    // convert dp into pixel value
    fun dpToPx(dp: Int): Int {
        val density = this.resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    private fun createTabView(ofwTabName: String): View {
        // Inflated with no parent, so the caller must add it to the layout; the background is
        // cleared so the strip colour shows through.
        val tabView = inflate(this.context, this.customTabViewRedId, null)
        val ofwTabNameTextView = tabView.findViewById<View>(R.id.txt_name) as TextView
        ofwTabNameTextView.text = ofwTabName
        tabView.setBackgroundColor(Color.TRANSPARENT)
        return tabView
    }

    private fun createTabView(ofwTabName: String, tabLayoutResId: Int): View {
        val tabLayout = inflate(this.context, tabLayoutResId, null)

        val ofwTabNameTextView = tabLayout.findViewById<View>(R.id.txt_name) as TextView
        ofwTabNameTextView.text = ofwTabName
        return tabLayout
    }

    fun selectTab(tab: ANTabBarItem) {
        // Choosing the current tab again only fires onTabReselected. Nothing fires when both the
        // current and the given tab are null.
        if (this.selectedItem == tab) {
            if (this.selectedItem !== null) {
                if (this.onTabSelectedListener != null) {
                    this.onTabSelectedListener!!.onTabReselected(tab)
                }
            }
        } else {
            val from: ANTabBarItem? = this.selectedItem
            // The setter rebuilds the views first, then the listener gets onTabUnselected for the
            // previous tab, if any, and onTabSelected for the new one.
            this.selectedItem = tab
            if (from !== null) {
                if (this.onTabSelectedListener != null) {
                    this.onTabSelectedListener!!.onTabUnselected(from)
                }
            }
            if (this.onTabSelectedListener != null) {
                this.onTabSelectedListener!!.onTabSelected(tab)
            }
        }
    }

    fun addTabBarItem(tabBarItem: ANTabBarItem) {
        this.items.add(tabBarItem)
        rearrangeViews()
    }

    fun isVisible(): Boolean {
        // A strip with zero or one item counts as hidden; rearrangeViews turns this into GONE.
        return this.items.size > 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first measure gives measuredWidth, which rearrangeViews reads for the tab widths.
        // The second measure sizes the rebuilt children.
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rearrangeViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun rearrangeViews() {
        // Every call starts from an empty layout, so each view gets a fresh generated id and old
        // click listeners go away with the old views.
        this.visibility = if (this.isVisible()) View.VISIBLE else View.GONE

        val width = this.measuredWidth
        constraintLayout.minWidth = width
        constraintLayout.removeAllViews()
        this.setBackgroundColor(resources.getColor(R.color.colorVellezoTabBarBackground))

        // Line Divider settings
        val dividerView = View(context)
        dividerView.id = generateViewId()
        dividerView.setBackgroundColor(resources.getColor(R.color.colorVellezoTabViewDividerLine))
        val dividerParam = ConstraintSet()

        // The set is cloned before the divider is added, and applyTo runs after addView, so the
        // constraints land on the new view.
        dividerParam.clone(constraintLayout)

        // 고정
        dividerParam.constrainHeight(dividerView.id, 1)
        dividerParam.connect(dividerView.id, ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM, 0)
        dividerParam.connect(dividerView.id, ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START, 0)
        dividerParam.connect(dividerView.id, ConstraintSet.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END, 0)

        constraintLayout.addView(dividerView)
        dividerParam.applyTo(constraintLayout)
        dividerView.visibility = if (this.dividerShown) View.VISIBLE else View.INVISIBLE
        this.divider = dividerView


        // Tab Items settings
        val tabItems = ArrayList<Int>()
        for(item in items){
            val tabView = createTabView(item.name)
            // The tag holds the item's slug so a tab view can be matched back to its item.
            tabView.tag = item.slug
            tabView.id = generateViewId()
            tabItems.add(tabView.id)

            constraintLayout.addView(tabView)

            tabView.setOnClickListener { this.selectTab(item) }

            if(this.showType == 2) {
                val tabBarItemWrapperView = tabView.findViewById<ViewGroup>(R.id.tab_wrapper)
                if (tabBarItemWrapperView != null) {
                    // The width left after both end margins is split evenly: 1080 px wide at
                    // density 3 with 15 dp (45 px) margins and 3 tabs gives (1080 − 90) / 3 = 330
                    // px minimum each.
                    tabBarItemWrapperView.minimumWidth = (width - dpToPx(this.MIN_HORIZONTAL_MARGIN) * 2) / this.items.size
                }
            }

            // Selected tabs get bold text, the selected colour and a visible indicator. Other tabs
            // get the normal colour and a hidden but still space-taking indicator.
            if (this.selectedItem == item) {
                val itemTitleTextView = tabView.findViewById<View>(R.id.txt_name) as TextView
                itemTitleTextView.setTypeface(itemTitleTextView.typeface, Typeface.BOLD)
                itemTitleTextView.setTextColor(itemTitleTextView.resources.getColor(R.color.colorVellezoTabItemTextSelected))
                if (this.indicatorShown) {
                    tabView.findViewById<View>(R.id.view_bottom_line).visibility = View.VISIBLE
                }
            } else {
                val itemTitleTextView = tabView.findViewById<View>(R.id.txt_name) as TextView
                if (!(this.selectedBold)) {
                    itemTitleTextView.setTypeface(itemTitleTextView.typeface, Typeface.NORMAL)
                } else {
                    itemTitleTextView.setTypeface(itemTitleTextView.typeface, Typeface.BOLD)
                }
                itemTitleTextView.setTextColor(itemTitleTextView.resources.getColor(R.color.colorVellezoTabItemTextNormal))
                if (this.indicatorShown) {
                    tabView.findViewById<View>(R.id.view_bottom_line).visibility = View.INVISIBLE
                }
            }
        }

        val tabItemSet = ConstraintSet()
        tabItemSet.clone(constraintLayout)
        
        //X-Axis : parent
        //Y-Axis : Top & Bottom
        val defaultMargin = dpToPx(this.MIN_VERTICAL_MARGIN)
        // Applied as the scroll view's own padding, so the whole strip, divider included, sits
        // inside these margins.
        val topMargin = if(this.TOP_MARGIN != null) this.dpToPx(this.TOP_MARGIN!!) else defaultMargin
        val bottomMargin = if(this.BOTTOM_MARGIN != null) this.dpToPx(this.BOTTOM_MARGIN!!) else defaultMargin

        this.setPadding(0, topMargin, 0, bottomMargin)

        var horizontalMargin = dpToPx(this.MIN_HORIZONTAL_MARGIN)
        var leftSpace = 0
        for (index in tabItems.indices){
            when(this.showType){
                0 -> {
                    // With one or two tabs, each tab's minimum width is an equal share of the
                    // strip and the end margins drop to zero, e.g. 1080 px over 2 tabs gives 540
                    // px each.
                    if(tabItems.size <= 2) {
                        constraintLayout.getViewById(tabItems[index]).minimumWidth = width / tabItems.size
                        horizontalMargin = 0
                    }else if (tabItems.size <= 4) {
                        tabItemSet.setHorizontalChainStyle(tabItems[index], ConstraintSet.CHAIN_SPREAD_INSIDE)
                        leftSpace = dpToPx(GAP_BETWEEN_TAB_FOUR_OR_LESS)
                    } else if (tabItems.size <= 5) {
                        tabItemSet.setHorizontalChainStyle(tabItems[index], ConstraintSet.CHAIN_PACKED)
                        leftSpace = dpToPx(GAP_BETWEEN_TAB_FIVE_OR_LESS)
                    } else{
                        tabItemSet.setHorizontalChainStyle(tabItems[index], ConstraintSet.CHAIN_PACKED)
                        // A bias of 0 pins the packed chain to the start, so six or more tabs line
                        // up from the left and scroll if they overflow.
                        tabItemSet.setHorizontalBias(tabItems[index], 0.0f)
                        leftSpace = dpToPx(GAP_BETWEEN_TAB_SIX_OR_MORE)
                    }
                }
                2 -> {
                    tabItemSet.setHorizontalChainStyle(tabItems[index], ConstraintSet.CHAIN_SPREAD_INSIDE)
                    leftSpace = 0
                }
                else -> {
                    tabItemSet.setHorizontalChainStyle(tabItems[index], ConstraintSet.CHAIN_PACKED)
                    tabItemSet.setHorizontalBias(tabItems[index], 0.0f)
                    leftSpace = dpToPx(GAP_BETWEEN_TAB_SIX_OR_MORE)
                }
            }

            tabItemSet.connect(tabItems[index], ConstraintSet.TOP,    ConstraintLayout.LayoutParams.PARENT_ID,  ConstraintSet.TOP, 0)
            tabItemSet.connect(tabItems[index], ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID,  ConstraintSet.BOTTOM, 0)
            // The first tab is tied to the parent start. Each later tab is linked both ways to the
            // one before it, which makes the chain, and the last tab is also tied to the parent
            // end. Index 0 matches first, so a lone tab gets only its start constraint.
            when(index){
                0 -> {
                    tabItemSet.connect(tabItems[index], ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID,  ConstraintSet.START, horizontalMargin)
                }
                tabItems.size - 1 ->{
                    tabItemSet.connect(tabItems[index - 1], ConstraintSet.END, tabItems[index], ConstraintSet.START, 0)
                    tabItemSet.connect(tabItems[index], ConstraintSet.START, tabItems[index - 1], ConstraintSet.END, leftSpace)
                    tabItemSet.connect(tabItems[index], ConstraintSet.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END, horizontalMargin)
                }
                else -> {
                    tabItemSet.connect(tabItems[index - 1], ConstraintSet.END, tabItems[index], ConstraintSet.START, 0)
                    tabItemSet.connect(tabItems[index], ConstraintSet.START, tabItems[index - 1], ConstraintSet.END, leftSpace)
                }
            }
        }

        tabItemSet.applyTo(constraintLayout)
    }

    interface OnANTabSelectedListener {
        fun onTabSelected(tabBarItem: ANTabBarItem)
        fun onTabUnselected(tabBarItem: ANTabBarItem)
        fun onTabReselected(tabBarItem: ANTabBarItem)
    }

    fun removeAllTabBarItems() {
        // Only the list is cleared; the views already built remain until the next rearrangeViews,
        // such as on the next measure pass.
        this.items.clear()
    }

    companion object {
        val sNextGeneratedId = AtomicInteger(1)
        fun generateViewIdSdk17Under(): Int {
            // Read, increment and compareAndSet, retrying when another thread changed the counter
            // in between, for up to 11 tries.
            for (attempt in 0 until 11) {
                val result = sNextGeneratedId.get()
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                var newValue = result + 1
                if (newValue > 0x00ffffff) newValue = 1 // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            return 432432532
        }
        fun generateViewId() : Int{
            return View.generateViewId()
        }
    }
}
