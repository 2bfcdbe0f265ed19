package offerwall

import android.content.Context
import android.os.Build
import app.image.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The user, device and app values the SDK sends with its requests. toHashSmall is the base of
 * every POST body to the logic host and of the default URL parameters.
 */
class OfferwallParams(context: Context, var appId: String, val packageName: String) {

    var uid: String? = null
        set(value) {
            field = value
            OfferwallManager.trackingRemoteDataSource.setNUid(value)
        }
    var gender: Gender = Gender.UNKNOWN
    var birthYear: Int = 1800

    var googleAdId: String? = null
        private set
    var isLat: Boolean = false
        private set

    val osVersion: String? = Build.VERSION.RELEASE

    init {
        reloadAdvertisingId(context)
    }

    fun toHashSmall(): Map<String, Any> {
        val hash = linkedMapOf<String, Any?>(
            "app_id" to appId,
            "user_id" to uid,
            "gender" to gender.value,
            "birth_year" to birthYear,
            "google_ad_id" to googleAdId,
            "is_lat" to isLat,
            "package_name" to packageName,
            "os_version" to osVersion,
            "first_launch_time" to CorePreferences.getString(CorePreferences.Companion.LaunchTimeKey.FIRST_LAUNCH_TIME),
            "first_install_time" to CorePreferences.getString(CorePreferences.Companion.LaunchTimeKey.FIRST_INSTALL_TIME),
            "last_update_time" to CorePreferences.getString(CorePreferences.Companion.LaunchTimeKey.LAST_UPDATE_TIME),
        )
        @Suppress("UNCHECKED_CAST")
        return hash.filterValues { it != null } as Map<String, Any>
    }

    /**
     * Reads the Google advertising id off the main thread. Without Play services the id stays as
     * it was.
     */
    fun reloadAdvertisingId(context: Context) {
        val appContext = context.applicationContext
        Thread {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
                googleAdId = info.id
                isLat = info.isLimitAdTrackingEnabled
                OfferwallManager.trackingRemoteDataSource.setNAdvertisingId(info.id)
            } catch (e: Exception) {
                Logger.w("advertising id not available: %s", e.message)
            }
        }.start()
    }
}
