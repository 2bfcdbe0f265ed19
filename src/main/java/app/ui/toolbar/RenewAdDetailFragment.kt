/*
 * Restyles the base ad detail screen with its own detail layout and a custom toolbar with back and
 * help buttons in the host activity's action bar. It also keeps the detail image at a fixed aspect
 * ratio and paints the status bar white with light icons. loadAdDetail and setCallToActionButton
 * call the base version first, then adjust views found through mainView, which onCreateView
 * assigns. showMessage maps participation results to dialog text.
 */
package app.ui.toolbar

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.ViewItemsInfo
import ad.detail.AdDetailFragment
import ad.detail.AdDetailView
import app.image.RewardTypeRepository
import offerwall.ColorResources
import offerwall.OfferwallDrawables as Drawables
import offerwall.LabelType
import offerwall.OfferwallLayouts as Layouts
import offerwall.OfferwallManager
import offerwall.OfferwallIds as ViewIds

open class RenewAdDetailFragment : AdDetailFragment() {

    override fun loadAdDetail(ad: Ad) {
        super.loadAdDetail(ad)
        // Shows the event header only when an event notice image is set; with no ad or no view
        // items info, the header's visibility is left as it is.
        this.ad?.viewItemsInfo
            ?.let { viewItemsInfo ->
                when {
                    viewItemsInfo.eventNoticeImage.isNullOrBlank() -> View.GONE
                    else -> View.VISIBLE
                }
            }
            ?.let { visibility ->
                mainView.findViewById<View>(ViewIds.event_head).visibility = visibility
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            Layouts.vellezo_ofw_renew_fragment_detail,
            container,
            false
        ) as ViewGroup

        // Without an AppCompatActivity host there is no support action bar, so the toolbar is
        // skipped entirely.
        val parentActivity = requireActivity() as? AppCompatActivity
        if (parentActivity != null) {
            val toolbar = layoutInflater.inflate(Layouts.renew_ofw_layout_toolbar, null)

            // BACK Button
            toolbar.findViewById<ImageButton>(ViewIds.btn_back).apply {
                setOnClickListener { parentActivity.finish() }
            }

            // Help Button
            (toolbar.findViewById<Button>(ViewIds.btn_help))?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Each click pushes the click time to the base class's help stream instead of
                    // handling help here.
                    this@RenewAdDetailFragment.getHelpClicks().onNext(System.currentTimeMillis())
                }

                val labelType = OfferwallManager.config.navigationHelpButtonType
                // A text label type drops the button's compound drawables and shows the fixed
                // label instead.
                if (labelType == LabelType.Text) {
                    setCompoundDrawables(null, null, null, null)
                    text = "\uc774\uc6a9\ubb38\uc758"
                }
            }

            parentActivity.supportActionBar?.apply {
                setCustomView(
                    toolbar,
                    ActionBar.LayoutParams(
                        // Match parent
                        -1,
                        -1,
                        Gravity.CENTER
                    )
                )
            }
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            try {
                val imageView = rootView.findViewById<ImageView>(ViewIds.image_detail)
                val params = imageView.layoutParams
                // Height is 13/12 of the width
                val height = imageView.width / 12 * 13
                // Setting an unchanged height would request another layout pass, and so on each frame.
                if (params.height == height) return@addOnGlobalLayoutListener

                params.height = height
                imageView.layoutParams = params
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mainView = rootView

        setStatusBarColor(Color.WHITE)
        setLightStatusBar()

        return rootView
    }

    override fun setCallToActionButton(ad: Ad, viewItemsInfo: ViewItemsInfo) {
        // The base setup runs first so that the renewed background and text color below override
        // whatever it set.
        super.setCallToActionButton(ad, viewItemsInfo)

        // Renewed button skin
        mainView.findViewById<Button>(ViewIds.btn_call_to_action).apply {
            if (!viewItemsInfo.callToActionEnabled) {
                setBackgroundResource(Drawables.renew_call_to_action_button_disable)
                setTextColor(resources.getColor(ColorResources.colorVellezoButtonDisableText))
            } else {
                setBackgroundResource(Drawables.renew_call_to_action_button_enable)
                setTextColor(resources.getColor(ColorResources.colorVellezoButtonEnableText))
            }
        }
    }

    /**
     * Resolves the reward type name only when a message is shown.
     */
    override fun showMessage(type: AdDetailView.ParticipationResult) {
        // Default name, used when no ad is loaded or its reward type id has no match.
        var rewardTypeName = "\ub9ac\uc6cc\ub4dc"
        ad?.run {
            val rewardType = RewardTypeRepository.INSTANCE.getRewardTypeWithId(rewardTypeId)
            rewardTypeName = rewardType?.name ?: "\ub9ac\uc6cc\ub4dc"
        }

        val message = when (type) {
            AdDetailView.ParticipationResult.ALREADY_DONE -> "\uc774\ubbf8 \ucc38\uc5ec\ud55c \uc774\ubca4\ud2b8\uc785\ub2c8\ub2e4."
            AdDetailView.ParticipationResult.ALREADY_INSTALLED -> "\uc571\uc774 \uc774\ubbf8 \uc124\uce58\ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4."
            AdDetailView.ParticipationResult.NOT_FOUND_PLAYSTORE -> "\ucd5c\uc2e0\ubc84\uc804\uc758 google play\uac00 \uc124\uce58\ub418\uc5b4 \uc788\uc5b4\uc57c \ucc38\uc5ec\uac00 \uac00\ub2a5\ud569\ub2c8\ub2e4."
            // Only this message embeds the reward type name.
            AdDetailView.ParticipationResult.EXCEED_TIME_CAP -> "\uc900\ube44\ub41c \uc218\ub7c9\uc774 \ubaa8\ub450 \uc18c\uc9c4\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n${rewardTypeName} \uc900\ube44\uac00 \uc644\ub8cc\ub418\uba74\n\ub2e4\uc2dc \ucc38\uc5ec \ud558\uc2e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4."
            else -> ""
        }

        // Results mapped to an empty message show no dialog.
        if (message.isNotEmpty()) {
            showDialog(message)
        }
    }
}
