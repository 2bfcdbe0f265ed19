package co.vellezo.offerwall.ui.activity

import co.vellezo.offerwall.ui.HelpWebViewActivity

/**
 * A detail page shown as a web page (extras "url" and "title"); OfferwallManager.webViewActivity
 * and the pub app module may name a subclass.
 */
open class OfwDetailWebViewActivity : HelpWebViewActivity()
