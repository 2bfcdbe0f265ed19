package params

import android.net.Uri
import offerwall.OfferwallManager

/**
 * Adds the SDK parameters (OfferwallParams.toHashSmall) as query parameters to the URLs the SDK
 * opens in its own web screens; parameters the URL already has are kept.
 */
object UrlParams {
    fun appendDefaultParams(url: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        OfferwallManager.params.toHashSmall().forEach { (key, value) ->
            if (uri.getQueryParameter(key) == null) builder.appendQueryParameter(key, value.toString())
        }
        return builder.build().toString()
    }
}
