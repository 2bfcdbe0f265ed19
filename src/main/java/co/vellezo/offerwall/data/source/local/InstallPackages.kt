package co.vellezo.offerwall.data.source.local

import android.content.Context
import org.json.JSONObject

/**
 * Keeps the app-install (CPI) participations until their app is installed: per package the ad id
 * and the click key of the participation.
 */
object InstallPackages {
    private const val PREFS_FILENAME = "co.vellezo.install_packages"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    fun getPackages(context: Context): List<String>? = prefs(context).all.keys.toList().takeIf { it.isNotEmpty() }

    fun insertPackageInfo(context: Context, adId: Int, packageName: String?, clickKey: String) {
        if (packageName.isNullOrBlank()) return
        val info = JSONObject().put("ad_id", adId).put("click_key", clickKey)
        prefs(context).edit().putString(packageName, info.toString()).apply()
    }

    /**
     * The click key stored for the package, or null.
     */
    fun getClickKey(context: Context, packageName: String): String? =
        prefs(context).getString(packageName, null)?.let { JSONObject(it).optString("click_key").ifEmpty { null } }

    fun removePackage(context: Context, packageName: String) {
        prefs(context).edit().remove(packageName).apply()
    }
}
