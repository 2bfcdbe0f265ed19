/*
 * Shows a list of tags as a horizontally scrolling strip that can also wrap into several rows.
 * Every change to the items, the toggle state or the measured size rebuilds all tag views inside
 * one ConstraintLayout through rearrangeViews, chaining them left to right and starting a new row
 * only when toggled is true. rearrangeViews also records the selected tag's horizontal offset in
 * selectedIdPos and raises scrollPending, and the next onLayout applies that offset to scrollX
 * once. Taps go through selectTab, which updates selectedItem (scrolling to it) and reports
 * unselect, select or reselect to the single listener.
 */
package com.braroto.oss.barista.tabs

import offerwall.OfferwallIds as Ids
import offerwall.OfferwallLayouts as Layouts
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class ANTagListView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : HorizontalScrollView(context, attrs, defStyleAttr)  {

    /**
     * Sizes below are in dp and pass through dpToPx before use in layout.
     */
    private val DEFAULT_HEIGHT_WITH_TEXT_ICON = 72
    val DEFAULT_GAP_TEXT_ICON = 8
    private val DEFAULT_HEIGHT = 48
    private val TAB_MIN_WIDTH_MARGIN = 56
    private val MIN_INDICATOR_WIDTH = 24
    var MIN_VERTICAL_MARGIN = 8
    var MIN_HORIZONTAL_MARGIN = 10
    /**
     * When null, the matching top or bottom margin falls back to MIN_VERTICAL_MARGIN.
     */
    var BOTTOM_MARGIN: Int? = null
    var TOP_MARGIN: Int? = null
    var GAP_BETWEEN_BUTTON = 4
    val FIXED_WRAP_GUTTER_MIN = 16
    private val INVALID_WIDTH = -1

    companion object {
        val sNextGeneratedId = AtomicInteger(1)

        fun generateViewId(): Int {
            return View.generateViewId()
        }

        /**
         * Hands out ids from a shared counter with compare-and-set so concurrent callers get
         * distinct values, retrying up to 11 times before returning the fixed value.
         */
        fun generateViewIdSdk17Under(): Int {
            for (i in 0..10) {
                val result = sNextGeneratedId.get()
                // wrap around within the 24-bit id range
                var newValue = result + 1
                if (newValue > 0x00FFFFFF) newValue = 1
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            return 432432532
        }
    }

    /**
     * The only child of this scroll view; every tag view is placed in it.
     */
    val constraintLayout: ConstraintLayout = ConstraintLayout(context)

    /**
     * Assigning a tag scrolls it into view right away, but bold styling is applied only by the
     * next rearrangeViews.
     */
    var selectedItem: ANTagItem? = null
    set(value) {
        field = value
        scrollToSelected()
    }

    var tabBarViews: ArrayList<View> = ArrayList()
    var rowViews: ArrayList<ConstraintLayout> = ArrayList()

    var items: ArrayList<ANTagItem> = ArrayList()

    var multiline = true

    var  wrapper:View? = null

    var toggleButton:ToggleButton? = null
    var rowCount = 0

    /**
     * Scroll offset in pixels of the selected tag, which onLayout applies; -1 until a selected tag
     * has been laid out.
     */
    var selectedIdPos = 0

    var selectedBold = false

    var onTagSelectedListener: OnANTagSelectedListener? = null

    var lastPosition = 0

    var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    private var scrollPending = false

    /**
     * Switching between one row and wrapped rows rebuilds the layout and restores the scroll
     * offset on the next layout pass.
     */
    var toggled = false
    set(value) {
        field = value
        scrollPending = true
        rearrangeViews()
    }

    interface OnANTagSelectedListener {

        fun onTagSelected(item: ANTagItem)

        fun onTagUnselected(item: ANTagItem)

        fun onTagReselected(item: ANTagItem)
    }

    init {
        addView(constraintLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        selectedIdPos = -1
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun addOnTagSelectedListener(listener: OnANTagSelectedListener) {
        this.onTagSelectedListener = listener
    }

    fun addTabBarItem(tabBarItem: ANTagItem) {
        items.add(tabBarItem)
        scrollPending = true
        rearrangeViews()
    }

    internal fun calculateRectOnScreen(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
         return Rect(left, top, right, bottom)
    }

    /**
     * Turns the view's position on screen into an offset within the scrolled content by adding
     * scrollX and subtracting this scroll view's own left edge.
     */
    internal fun HorizontalScrollView.computeDistanceToView(view: View) :Int {
        val viewRectRelativeToContainer = calculateRectOnScreen(this)
        val x = viewRectRelativeToContainer.left
        val x1 = scrollX + calculateRectOnScreen(view).left
        val difference = x1 - x
        return abs(difference)
    }

    fun HorizontalScrollView.scrollToView(view: View) {
        scrollTo(computeDistanceToView(view), 0)
    }

    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Truncates toward zero, so 10 dp at density 2.75 gives 27 px.
        return (dp.toFloat() * density).toInt()
    }

    fun getIndexAt(tab: ANTagItem): Int {
        var i = 0
        for (value in items) {
            // Matches with equals, so the first equal item wins.
            if (value == tab) return i
            i++
        }
        return -1
    }

    fun getTabAt(i: Int): ANTagItem? {
        return if (i < 0 || i >= items.size) null else items[i]
    }

    fun isMultiline():Boolean{
        // Child 0 is constraintLayout, so this is true when the content is wider than the view or
        // the tags wrapped.
        return getMeasuredWidth()<getChildAt(0).getMeasuredWidth()|| rowCount>1
    }

    fun isVisible():Boolean{
        return items.size>1
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Restores the scroll offset computed during the last rearrangeViews(), once after tags
        // are added or the layout is toggled, so a user's own scrolling is kept.
        if (scrollPending) {
            scrollPending = false
            scrollX = selectedIdPos
        }
    }

    /**
     * Method called to measure how much width the view takes up.
     *
     * @param widthMeasureSpec [MeasureSpec] result for the width.
     * @param heightMeasureSpec [MeasureSpec] result for the height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Emptying the content first lets this measure pass find the view's own width, which
        // rearrangeViews reads for minWidth and row breaks; the second pass then measures the
        // rebuilt tags.
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rearrangeViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun createTagView(textTabBarItem: String): View {
        val tabView = View.inflate(context, Layouts.vellezo_ofw_view_tag_item,  null)
        tabView.findViewById<TextView>(Ids.txt_name).text = textTabBarItem

        return tabView
    }

    /**
     * Rebuilds every tag view from scratch with fresh ids and click listeners, so any view
     * references from an earlier call are replaced in item.view.
     */
    fun rearrangeViews() {
        val measuredWidth = this.getMeasuredWidth()
        // Stretches the content to at least the view's width so short lists still fill the strip.
        constraintLayout.minWidth = measuredWidth
        constraintLayout.removeAllViews()

        // rearrange and distribute tab bars
        val viewIds = ArrayList<Int>()
        tabBarViews.clear()
        var selectedId = 0

        for (item in items) {
            val view = createTagView(item.name)
            view.tag = item.slug
            view.id = generateViewId()
            item.view = view
            viewIds.add(view.id)
            constraintLayout.addView(view)
            tabBarViews.add(view)
            view.setOnClickListener { v: View? -> selectTab(item) }
            if (selectedItem == item) {
                item.select()
                selectedId = view.id
                val textView = view.findViewById<TextView>(Ids.txt_name)
                if(!selectedBold){
                    textView.setTypeface(textView.typeface, Typeface.NORMAL)
                } else {
                    textView.setTypeface(textView.typeface, Typeface.BOLD)
                }
            } else {
                item.unselect()
                val textView = view.findViewById<TextView>(Ids.txt_name)
                textView.setTypeface(textView.typeface, Typeface.NORMAL)
            }
        }

        // match IDs
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        var leftWidth = 0
        val topMargin_ =
            dpToPx(MIN_VERTICAL_MARGIN)
        val topMargin = TOP_MARGIN?.let { dpToPx(it) } ?: topMargin_
        val bottomMargin_ =
            dpToPx(MIN_VERTICAL_MARGIN)
        val bottomMargin = BOTTOM_MARGIN?.let { dpToPx(it) } ?: bottomMargin_

        val horizontalMargin =
            dpToPx(MIN_HORIZONTAL_MARGIN)
        val gap =
            dpToPx(GAP_BETWEEN_BUTTON)

        var stopId = 0
        var row = 0

        for (i in viewIds.indices) {

            //setup chain
            constraintSet.setHorizontalChainStyle(
                viewIds[i],
                ConstraintSet.CHAIN_PACKED
            )
            constraintSet.setHorizontalBias(viewIds[i], 0f)

            //calculate width
            tabBarViews[i].measure(0, 0)
            val width = tabBarViews[i].measuredWidth
            val matchWidth = if (row == 1) getMeasuredWidth() else getMeasuredWidth()
            //drawPosition

            if(viewIds[i] == selectedId)   selectedIdPos = leftWidth - horizontalMargin

            //row break
            if (i == 0 || (toggled && leftWidth + width > matchWidth)) {
                // new line

                row++

                if (i == 0) {
                    constraintSet.connect(viewIds[i], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topMargin)
                } else {
                    // Later rows hang below the first tag of the row above, which stopId tracks.
                    constraintSet.connect(viewIds[i], ConstraintSet.TOP, stopId, ConstraintSet.BOTTOM, gap)
                }

                constraintSet.connect(viewIds[i], ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, horizontalMargin)

                stopId =  viewIds[i]
                leftWidth = horizontalMargin + width

            } else {
                // Aligns with the row's first tag so all tags in a row share a top edge.
                constraintSet.connect(viewIds[i], ConstraintSet.TOP, stopId, ConstraintSet.TOP, 0)
                //chain width
                constraintSet.connect(viewIds[i], ConstraintSet.START, viewIds[i - 1], ConstraintSet.END, gap)
                //drawPosition
                leftWidth += width + gap
            }

            // childCount equals the number of items here, since all tag views were just added, so
            // this picks the last tag.
            if(i == constraintLayout.childCount - 1){
                //Last view constraint..
                constraintSet.connect(viewIds[i], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottomMargin)
                if (!toggled)
                    // In single-row mode the chain is also closed at the end so the content width
                    // covers the last tag plus its margin.
                    constraintSet.connect(viewIds[i], ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, horizontalMargin )
                leftWidth += horizontalMargin
            }
        }

        rowCount = row;
        constraintSet.applyTo(constraintLayout)

        val measureWidth = this.getMeasuredWidth()

        // Offers the toggle whenever tags wrap or the single row is wider than the view.
        if(rowCount>1 || measureWidth<leftWidth) {
            toggleButton?.visibility = View.VISIBLE
        } else{
            toggleButton?.visibility = View.GONE
        }

        requestLayout()
    }


    fun removeAllTabBarItems() {
        // Only the list is cleared; the views stay until the next rearrangeViews.
        items.clear()
    }

    fun selectTab(item: ANTagItem) {
        val oldSelectedItem = selectedItem
        // Tapping the selected tag again only reports a reselect.
        if (oldSelectedItem == item) {
            if (oldSelectedItem != null && onTagSelectedListener != null) {
                onTagSelectedListener?.onTagReselected(item)
            }
        } else {
            // Set before the callbacks, so the setter's scroll starts before listeners run.
            selectedItem = item
            if (oldSelectedItem != null) {
                oldSelectedItem.unselect()
                if (onTagSelectedListener != null) onTagSelectedListener!!.onTagUnselected(
                    oldSelectedItem
                )
            }
            item.select()
            if (onTagSelectedListener != null) onTagSelectedListener!!.onTagSelected(item)
        }
    }

    /**
     * Does nothing when tags are wrapped, since all rows are then shown without sideways
     * scrolling.
     */
    fun scrollToSelected(instant: Boolean = false) {
        if(selectedItem != null && selectedItem?.view != null){
            val view = selectedItem?.view!!
            val posX = view.x.toInt()
            if(!toggled) {
                if(posX>=scrollX && !instant) {
                    // With width 300, scrollX 0 and margin 10, a tag at x 250 that is 80 px wide
                    // ends at 340 > 300, so it scrolls right to 40.
                    if(posX+view.measuredWidth+dpToPx(MIN_HORIZONTAL_MARGIN)> scrollX+measuredWidth) {
                        //move to the right
                        val endX = posX + view.measuredWidth + dpToPx(MIN_HORIZONTAL_MARGIN)
                        val moveRight = endX - measuredWidth
                        smoothScrollTo(moveRight, 0)
                    } else {
                        // The tag is already fully visible, so the scroll stays where it is.
                        smoothScrollTo(scrollX, 0)
                    }
                } else{
                    //move to the left
                    smoothScrollTo(posX - dpToPx( MIN_HORIZONTAL_MARGIN), 0)
                }
            }
        }


    }
}
