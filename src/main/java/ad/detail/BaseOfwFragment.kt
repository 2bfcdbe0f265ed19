package ad.detail

import app.offerwall.ui.BaseOfferwallFragment

/**
 * Base of the detail fragments that OfwDetailActivity hosts and hands to its AdDetailPresenter.
 */
abstract class BaseOfwFragment : BaseOfferwallFragment(), AdDetailView
