package offerwall

import android.graphics.drawable.Drawable
import co.vellezo.offerwall.ui.DefaultPrepareView
import indicator.IndicatorView
import views.PrepareView

/**
 * Settings the host app may replace through OfferwallSdk.setConfig. The defaults give the SDK's own
 * screens: feed-style list, prepare view, popups and banners on.
 */
class SdkConfig(
    var enableLoggingTerms: Boolean = false,
    var enableChildAdSearch: Boolean = false,
    var enablePopupBannerExtension: Boolean = true,
    var helpTitleBar: String = "이용문의",
    var offerwallListTitle: String = "무료 충전소",
    var offerwallDetailTitle: String = "이벤트 상세",
    var listType: LayoutStyle = LayoutStyle.Feed,
    var prepareViewClass: Class<out PrepareView> = DefaultPrepareView::class.java,
    var prepareViewDrawable: Drawable? = null,
    var prepareViewText: String? = null,
    var prepareViewHidden: Boolean = false,
    var indicatorViewClass: Class<out IndicatorView> = IndicatorView::class.java,
    var navigationHelpButtonType: LabelType = LabelType.Icon,
)
