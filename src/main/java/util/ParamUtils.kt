package util

import offerwall.OfferwallManager
import java.net.URLEncoder

/**
 * Fills the macros of a participation landing URL from the SDK parameters: {user_id}, {app_id},
 * {google_ad_id} and the other keys of OfferwallParams.toHashSmall, each URL-encoded.
 * AdDetailPresenter names it landing.LandingUrlUtils.
 */
object ParamUtils {
    fun replaceParams(url: String): String {
        var result = url
        OfferwallManager.params.toHashSmall().forEach { (key, value) ->
            result = result.replace("{$key}", URLEncoder.encode(value.toString(), "UTF-8"))
        }
        return result
    }
}
