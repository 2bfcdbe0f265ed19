package co.vellezo.offerwall.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.image.Logger
import co.vellezo.offerwall.data.source.local.InstallPackages
import offerwall.OfferwallManager

/**
 * Completes an app-install participation when its app gets installed: the click is posted back
 * (which then broadcasts "postback_complete"), the record is dropped and the host is told.
 */
class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_PACKAGE_ADDED) return
        val packageName = intent.data?.schemeSpecificPart ?: return
        checkInstallPackage(context, packageName)
    }

    companion object {
        @JvmStatic
        fun checkInstallPackage(context: Context, packageName: String) {
            val clickKey = InstallPackages.getClickKey(context, packageName) ?: return
            Logger.i("installed %s", packageName)
            InstallPackages.removePackage(context, packageName)
            OfferwallManager.postback(clickKey)
            OfferwallManager.offerwallListener?.packagedInstall(packageName)
        }
    }
}
