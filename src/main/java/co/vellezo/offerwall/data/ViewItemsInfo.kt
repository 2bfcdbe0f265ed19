package co.vellezo.offerwall.data

/**
 * The texts and images of the ad detail screen (view_items).
 */
class ViewItemsInfo {
    var title: String? = null
    var subtitle: String? = null
    var callToAction: String? = null
    var callToActionEnabled: Boolean = true
    var eventNotice: String? = null
    var noticeDetail: String? = null
    var image: String? = null
    var eventNoticeImage: String? = null
    var titleBar: String? = null
}

/**
 * Targeting of an ad: minimum OS version, a package expression such as
 * "{com.example.a} && !{com.example.b}", excluded genders and the age ranges shown to.
 */
class FiltersInfo(
    val targetMinOsVer: String?,
    val targetPackages: String?,
    val detargetGenders: List<String>?,
    val targetAges: Array<AgeFilter>?
)
