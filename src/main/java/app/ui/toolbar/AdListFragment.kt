/*
 * Shows a list of ads in a RecyclerView that has one header row (tag filter, sort spinner, total
 * reward), the ad rows, and one footer row with a scroll-to-top button. The fragment owns a
 * coroutine scope on the main dispatcher, backed by a SupervisorJob made in onAttach. onStop
 * cancels only the scope's children, and onDestroy cancels the job itself. Ad rows read the shared
 * list layout style to choose their layout and holder type, and they may run a once-per-second
 * ticker in that scope to redraw time text. Header actions write the tag, sort and toggle state
 * into the presenter, then ask it to change the data set.
 */
package app.ui.toolbar

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.image.RewardTypeRepository
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import offerwall.ColorResources
import offerwall.LayoutStyle
import offerwall.OfferwallManager
import offerwall.R

/**
 * Fragment that replaces the base list adapter with AdListAdapter and ties per-row tickers to its
 * own lifecycle through scope and scopeJob.
 */
class AdListFragment : DefaultOfwListFragment() {

    /**
     * Built on first access, since requireContext only works once the fragment is attached; if the
     * divider drawable is missing, the decoration keeps its default divider.
     */
    private val dividerLazy = lazy {
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(requireContext(), R.drawable.vellezo_ofw_list_item_divider)?.let {
                this.setDrawable(it)
            }
        }
    }

    /**
     * Read in onViewCreated (List layout only) and in onDestroyView, so the same decoration
     * instance is added and later removed.
     */
    private val dividerDecoration by dividerLazy

    /**
     * Scope and job are replaced on every attach; scope stays null until onAttach runs, and
     * launches through scope?.launch are skipped while it is null.
     */
    private var scope: CoroutineScope? = null
    private var scopeJob: Job? = null

    /**
     * A SupervisorJob keeps one failing ticker from cancelling its siblings; Dispatchers.Main lets
     * tickers write to views directly.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        scope = null
        scopeJob = null
        scopeJob = SupervisorJob()
        scopeJob?.let {
            scope = CoroutineScope(Dispatchers.Main + it)
        }
    }

    /**
     * The base layout must contain adListView; the !! throws if the base class returns no view.
     * The adapter is created here, so each new view gets a fresh adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        adListView = view!!.findViewById(R.id.adListView)
        ofwListAdapter = AdListAdapter()
        adListView.adapter = ofwListAdapter
        return view
    }

    /**
     * Cancelling the parent job ends every ticker; any launch in this scope afterwards starts
     * already cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        scopeJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adListView.removeItemDecoration(dividerDecoration)
    }

    /**
     * Only children are cancelled, so the scope stays usable after a restart, but tickers stopped
     * here do not come back until their row is bound again.
     */
    override fun onStop() {
        super.onStop()
        scopeJob?.cancelChildren()
    }

    /**
     * Dividers are drawn only for the List layout style.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (OfferwallManager.config.listType == LayoutStyle.List) {
            adListView.addItemDecoration(dividerDecoration)
        }
    }

    /**
     * Adapter with exactly one header row at position 0 and one footer row at the end; every
     * position in between maps to an ad.
     */
    inner class AdListAdapter() : OfwListAdapter() {
        override var headerItemCount: Int = 1
        override var footerItemCount: Int = 1

        var tagListView: ANTagListView? = null

        /**
         * Shifts past the header: position 1 maps to dataSet[0]. A null dataSet or an index out of
         * range gives null instead of throwing.
         */
        fun getItemData(position: Int): Ad? {
            val realPos = position - headerItemCount
            return dataSet?.getOrNull(realPos)
        }

        /**
         * The header is rebound with the current tags on every bind; footer positions bind
         * nothing, and a missing ad leaves the row as it was.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position < headerItemCount) {
                (holder as? HeaderViewHolder)?.bind(tagList)
            } else if (position < getItemCount() - footerItemCount) {
                val itemData = getItemData(position) ?: return

                when (holder) {
                    is AdListItemViewHolder -> holder.bind(itemData)
                    is AdViewHolder -> holder.bind(itemData)
                }
            }
        }

        /**
         * The header and footer set up their listeners once, when they are created. Ad rows get
         * their holder type from the layout style.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == viewTypeHeader) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.vellezo_ofw_view_list_header, parent, false)

                tagListView = view.findViewById(R.id.tagListView) ?: null
                val spinner: Spinner? = view.findViewById(R.id.btn_sort)


                // Everything that touches the tag list is skipped when the header layout has no
                // tag list view.
                tagListView?.apply {
                    wrapper = view.findViewById<View>(R.id.tagListWrapper)
                    // The toggle shows all tag rows when checked, one scrolling row otherwise.
                    toggleButton = view.findViewById(R.id.tagListToggle)
                    // The open state goes to the presenter so that HeaderViewHolder.bind can
                    // restore the toggle after a rebind.
                    toggleButton?.setOnCheckedChangeListener { _, isChecked ->
                        presenter.setTagListIsOpen(isChecked)
                        toggled = isChecked
                    }
                    // Only a new selection reloads data; selecting the already-selected tag again,
                    // or unselecting a tag, does nothing.
                    val listener: ANTagListView.OnANTagSelectedListener = object : ANTagListView.OnANTagSelectedListener {
                        override fun onTagSelected(tab: ANTagItem) {
                            presenter.setSelectedTagSlug(tab.slug)
                            presenter.changeDataSet()
                        }

                        override fun onTagUnselected(tab: ANTagItem) {}
                        override fun onTagReselected(tab: ANTagItem) {}
                    }
                    addOnTagSelectedListener(listener)

                    // This listener fires for scroll changes anywhere in the view tree, and each
                    // time it stores this view's own scrollX, which bind later restores.
                    viewTreeObserver.addOnScrollChangedListener {
                        presenter.setTagListViewScrollX(scrollX)
                    }
                }

                // Sums accumulableReward over ads that are not completed, have status NONE or
                // NORMAL, and have CTA enabled; for example, rewards 100, 200 and a completed 50
                // give 300. The result is null when the presenter returns no list.
                val totalReward = presenter.getFilterSortedAdList()?.let { adList ->
                    adList
                            .filter {
                                it.isCompleted.not() && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled
                            }
                            .sumOf { it.accumulableReward }
                }

                // With no reward type, the label keeps its layout text. When unit and name are
                // equal, only the number and unit are shown; otherwise the name and a space come
                // first. %,d adds grouping, so 12345 becomes 12,345, and a null total prints as
                // the text null.
                RewardTypeRepository.INSTANCE.getTopPriorityRewardType()?.let { rewardType ->
                    val totalRewardFormat = if (rewardType.unit == rewardType.name) "" else rewardType.name + " "
                    val totalRewardText =  String.format((totalRewardFormat + "%,d" + rewardType.unit), totalReward)

                    view.findViewById<TextView>(R.id.totalRewardLabel).text = totalRewardText
                }

                // Entries follow the declaration order of Ad.SortType, and both
                // fromValue(position) and setSelection(value) assume that a sort type's value
                // equals its index in that order.
                spinner?.let { spinner ->
                    val adapter = ArrayAdapter(
                        view.context,
                        R.layout.vellezo_spinner,
                        Ad.SortType.values().map { it.getParsedName() }
                    )

                    adapter.setDropDownViewResource(R.layout.adsion_spinner_dropdown_item)
                    spinner.adapter = adapter

                    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            presenter.setSelectedSortType(Ad.SortType.fromValue(position))
                            presenter.changeDataSet()
                            // After the presenter has the new sort type, the fragment reloads so
                            // that the rows show the new order.
                            this@AdListFragment.reloadData()
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }

                    // Called after the listener is attached, so restoring the stored sort type can
                    // also run the listener.
                    spinner.setSelection(presenter.getSelectedSortType().value)
                }

                HeaderViewHolder(view)
            } else if (viewType == viewTypeFooter) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.renew_ofw_list_footer, parent, false)
                val button: ImageButton? = view.findViewById(R.id.btn_top)

                // The footer button is optional in its layout; without it the footer is inert.
                button?.let { button ->
                    button.setOnClickListener {
                        this@AdListFragment.scrollToTop()
                    }
                }

                FooterViewHolder(view)
            } else {
                val inflater = LayoutInflater.from(parent.context)
                // Exhaustive over the three layout styles, so adding a style forces a new branch
                // here.
                val view = when (OfferwallManager.config.listType) {
                    LayoutStyle.List -> inflater.inflate(R.layout.vellezo_ofw_list_item, parent, false)
                    LayoutStyle.FeedWithCta -> inflater.inflate(R.layout.renew_ofw_list_item_opt, parent, false)
                    LayoutStyle.Feed -> inflater.inflate(R.layout.renew_ofw_list_item, parent, false)
                }

                // List rows use AdViewHolder, which gets the fragment scope. Their click listener
                // is set once and looks up the ad at click time from adapterPosition, so a
                // recycled row always reports its current ad; -1 means the row is no longer in the
                // adapter.
                if(OfferwallManager.config.listType == LayoutStyle.List) {
                    AdViewHolder(view, scope).apply {
                        itemView.setOnClickListener {
                            this.adapterPosition.let { pos ->
                                if(pos == -1) return@setOnClickListener
                                getItemData(pos)?.run {
                                    itemClickSubject.onNext(this)
                                }
                            }
                        }
                    }
                }else {
                    // The other styles set their click listener in bind, because that holder
                    // captures the ad directly.
                    AdListItemViewHolder(view)
                }
            }
        }

        /**
         * Cancels the row's ticker so that a recycled view does not keep drawing time text for its
         * old ad.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)

            if (holder is AdListItemViewHolder) {
                holder.clear()
            }

            if (holder is AdViewHolder) {
                holder.clear()
            }
        }
    }


    /**
     * Holder for the header row; it looks views up on each bind because it keeps no references to
     * them.
     */
    inner class HeaderViewHolder(private val headerView: View) : RecyclerView.ViewHolder(headerView) {

        /**
         * Hides the tag wrapper only for an empty list; a null list leaves it visible with no
         * items. Items are rebuilt on each bind, and the item whose slug matches the presenter's
         * selection is marked selected.
         */
        fun bind(tagList: List<Tag>?) {
            itemView.findViewById<ANTagListView>(R.id.tagListView)?.let { tagListView ->
                (tagListView.parent as View).visibility = if (tagList?.isEmpty() == true) View.GONE else View.VISIBLE
                tagListView.removeAllTabBarItems()
                tagList?.forEach { tag ->
                    val item = ANTagItem("#${tag.name}", tag.slug)
                    if (presenter.getSelectedTagSlug() == tag.slug) {
                        tagListView.selectedItem = item
                    }
                    tagListView.addTabBarItem(item)
                }

                // Restores the scroll value saved by the scroll listener, and the stored toggle
                // state, before layout is requested.
                tagListView.selectedIdPos = presenter.getTagListViewScrollX()
                tagListView.toggleButton?.apply {
                    isChecked = presenter.getTagListIsOpen()
                }

                tagListView.requestLayout()
            }

            //Total Reward
            val totalReward = presenter.getFilterSortedAdList()?.let { adList ->
                adList
                    .filter {
                        it.isCompleted.not() && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled
                    }
                    .sumOf { it.accumulableReward }
            }

            RewardTypeRepository.INSTANCE.getTopPriorityRewardType()?.let { rewardType ->
                val totalRewardFormat = if (rewardType.unit == rewardType.name) "" else rewardType.name + " "
                val totalRewardText =  String.format((totalRewardFormat + "%,d" + rewardType.unit), totalReward)

                itemView.findViewById<TextView?>(R.id.totalRewardLabel)?.let {
                    it.text = totalRewardText
                }
            }

        }
    }

    inner class FooterViewHolder(footer: View) : RecyclerView.ViewHolder(footer)

    /**
     * All views are nullable because the three item layouts contain different subsets of them.
     */
    inner class AdListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleLabel: TextView? = itemView.findViewById(R.id.lbl_title)
        private val subtitleLabel: TextView? = itemView.findViewById(R.id.lbl_subtitle)
        private val rewardNameLabel: TextView? = itemView.findViewById(R.id.lbl_reward_name)
        private val rewardLabel: TextView? = itemView.findViewById(R.id.lbl_reward)
        private val newMark: ImageView? = itemView.findViewById(R.id.iv_mark_new)

        private val infoWrapper: View? = itemView.findViewById(R.id.info_wrapper)
        private val bottomView: View? = itemView.findViewById(R.id.bottom_view)
        private val infoImage: ImageView? = itemView.findViewById(R.id.info_image)
        private val infoTitle: TextView? = itemView.findViewById(R.id.info_title)
        private val ctaButton: Button? = itemView.findViewById(R.id.btn_call_to_action)

        private val thumbImage: ImageView? = itemView.findViewById(R.id.image_thumb)
        private val iconImage: ImageView? = itemView.findViewById(R.id.image_icon)

        /**
         * Handle of this row's running ticker; bind and clear cancel it before the row shows a
         * different ad.
         */
        private var loadJob: Job? = null
        private var currentAd: Ad? = null

        private fun hideNewMark() {
            newMark?.visibility = View.GONE
        }

        private fun showNewMark() {
            newMark?.visibility = View.VISIBLE
        }

        /**
         * Redraws immediately, then once per tick, until the job is cancelled; delay is
         * cancellable, so clear stops the loop without waiting out the second.
         */
        private suspend fun startTimeTicker(ad: Ad) {
            coroutineScope {
                while (isActive) {
                    updateTimeText(ad)
                    delay(1000); // 1초 간격으로 갱신
                }
            }
        }

        /**
         * The time text goes to infoTitle in the Feed and List layouts and to the CTA button in
         * FeedWithCta; Feed passes 18 and 14 to applyTextStyle, the other styles pass 13 and 11.
         */
        private fun updateTimeText(ad: Ad) {
            val timeText = ad.replaceTimeMacro()
            val listType = OfferwallManager.config.listType

            val textView: TextView? = when (listType) {
                LayoutStyle.Feed, LayoutStyle.List -> infoTitle
                LayoutStyle.FeedWithCta -> ctaButton
            }

            val styledText = timeText.applyTextStyle(
                if (listType == LayoutStyle.Feed) 18 else 13,
                if (listType == LayoutStyle.Feed) 14 else 11
            )
            textView?.text = styledText
        }

        /**
         * clear runs first so that a ticker from the previous ad cannot overwrite this row; a null
         * ad returns after that and leaves the old views as they are.
         */
        fun bind(ad: Ad?) {
            clear()

            if (ad == null) return

            currentAd = ad
            itemView.setOnClickListener {
                itemClickSubject.onNext(ad)
            }

            titleLabel?.run {
                // fromHtml(...).toString() removes markup and keeps only the plain text.
                this.text = Html.fromHtml(ad.title).toString()

                if (ad.isNew()) {
                    showNewMark()
                } else {
                    hideNewMark()
                }
            }

            // A null subtitle and an empty subtitle both fall back to the same fixed text.
            ad.subtitle2?.let { text ->
                if (text.length > 0) {
                    subtitleLabel?.text = Html.fromHtml(text).toString()
                } else {
                    subtitleLabel?.text = "이벤트 참여하면"
                }
            } ?: kotlin.run {
                subtitleLabel?.text = "이벤트 참여하면"
            }


            // A null rewardText leaves both reward labels unchanged. In Feed, if the text starts
            // with the reward type name, the name gets its own label: a name of Point and the text
            // Point 500 give Point and 500.
            ad.rewardText?.let { rewardText ->
                val rewardType = RewardTypeRepository.INSTANCE.getTopPriorityRewardType()
                val rewardName = rewardType?.name ?: ""

                if (OfferwallManager.config.listType == LayoutStyle.Feed) {
                    if (rewardText.startsWith(rewardName)) {
                        rewardNameLabel?.text = rewardName
                        rewardNameLabel?.visibility = View.VISIBLE

                        rewardLabel?.text = rewardText.removePrefix(rewardName + " ")
                        rewardLabel?.textSize = 13f
                    } else {
                        rewardNameLabel?.visibility = View.GONE

                        // Feed text without the name prefix uses parsedRewardText instead of
                        // rewardText.
                        rewardLabel?.text = ad.parsedRewardText?.trim().toString()
                        rewardLabel?.textSize = 13f
                    }
                } else {
                    rewardNameLabel?.visibility = View.GONE
                    rewardLabel?.text = rewardText.removePrefix(rewardName + " ")
                    rewardLabel?.textSize = 13f
                }
            }

            // A time macro in the CTA text is refreshed periodically instead of shown as plain text
            val ctaText = ad.callToAction ?: ""
            // A ticker is needed only when the placeholder is in the CTA text and its timestamp is
            // non-zero; either check alone is not enough.
            val hasNextParticipateTime = (ad.nextParticipateAt != 0L) && ctaText.contains("{NEXT_PARTICIPATE_TIME}")
            val hasDelayCompleteTime = (ad.delayCompleteAt != 0L) && ctaText.contains("{DELAY_COMPLETE_TIME}")

            when (OfferwallManager.config.listType) {
                LayoutStyle.List, LayoutStyle.Feed -> {
                    // A disabled CTA shows the info row: a time icon while the ad is not
                    // completed, a check icon once it is completed.
                    if (ad.callToActionEnabled.not()) {

                        infoWrapper?.visibility = View.VISIBLE
                        bottomView?.run {
                            setBackgroundColor(this@AdListFragment.resources.getColor(ColorResources.colorVellezoButtonDisabled))
                        }

                        if (ad.isCompleted.not()) {
                            infoImage?.setImageResource(R.drawable.renew_ic_common_ico_time)
                        } else {
                            infoImage?.setImageResource(R.drawable.renew_ic_common_ico_select)
                        }

                        // With a time macro, the static bold text is skipped because the ticker
                        // writes infoTitle.
                        if (!hasNextParticipateTime && !hasDelayCompleteTime) {
                            infoTitle?.let { textView ->
                                val spannable = SpannableString(ad.callToAction)
                                spannable.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    spannable.length,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                                textView.text = spannable
                            }
                        }
                    } else {
                        bottomView?.run {
                            setBackgroundColor(this@AdListFragment.resources.getColor(ColorResources.colorVellezoListItemBackground))
                        }
                        infoWrapper?.visibility = View.GONE
                    }
                }

                // FeedWithCta never shows the info row; the button alone shows the state, through
                // its background and text color.
                LayoutStyle.FeedWithCta -> {
                    infoWrapper?.visibility = View.GONE

                    ctaButton?.also { button ->
                        if (!hasNextParticipateTime && !hasDelayCompleteTime) {
                            button.text = ad.callToAction
                        }

                        if (ad.callToActionEnabled.not()) {
                            button.background = resources.getDrawable(R.drawable.vellezo_ofw_list_call_to_action_button_disable)
                            button.setTextColor(resources.getColor(ColorResources.colorVellezoListItemCtaButtonDisableText))
                        } else {
                            button.background = resources.getDrawable(R.drawable.vellezo_ofw_list_call_to_action_button_enable)
                            button.setTextColor(resources.getColor(ColorResources.colorVellezoListItemCtaButtonEnableText))
                        }
                    }
                }
            }

            // The ticker starts only after all static content is set, so its first immediate
            // update is not overwritten by the code above.
            if (hasNextParticipateTime || hasDelayCompleteTime) {
                loadJob = scope?.launch {
                    startTimeTicker(ad)
                }
            }

            // Images load asynchronously through the shared loader, one request per view present
            // in the layout.
            thumbImage?.let { imageView ->
                ImageLoader.INSTANCE.downloadFileAsync(ad.thumbImage, imageView)
            }

            iconImage?.let { imageView ->
                ImageLoader.INSTANCE.downloadFileAsync(ad.iconImage, imageView)
            }
        }

        /**
         * Stops only the ticker; text and images stay until the next bind overwrites them.
         */
        fun clear() {
            loadJob?.cancel()
        }
    }
}
