/*
 * Base activity for offerwall screens that carries offerwall SDK state across activity recreation.
 * onSaveInstanceState writes the app id, the uid and the pub app module's class name into the
 * bundle. When a restored bundle holds APP_ID, onCreate initializes OfferwallManager if needed,
 * then restores the uid and the module. On API 35 and above, onPostCreate hands system bar and
 * cutout insets to onWindowInsetsApplied for subclasses.
 */
package app.offerwall.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.image.Logger
import offerwall.OfferwallManager
import offerwall.R

open class OfferwallActivity : AppCompatActivity() {
    companion object

    protected val rootView: View by lazy {
        findViewById(android.R.id.content)
    }

    private fun initSdkFromBundle(savedInstanceState: Bundle) {
        val appId = savedInstanceState.getString("APP_ID")
        // Initializes only when the manager is not already set up, so an existing in-process state
        // is kept.
        if (!OfferwallManager.isInitialized) {
            OfferwallManager.initialize(
                applicationContext,
                appId
            )
        }
    }

    private fun restorePubAppModule(savedInstanceState: Bundle) {
        savedInstanceState.getString("PUB_APP_MODULE_CLASS_NAME", null)?.let { pamClassName ->
            if (OfferwallManager.pubAppModule == null) {
                OfferwallManager.setPubAppModule(pamClassName)
            }
        }
    }

    private fun restoreUid(savedInstanceState: Bundle) {
        // A missing UID returns early, leaving the current uid unchanged rather than clearing it.
        OfferwallManager.params.uid = savedInstanceState.getString("UID", null) ?: return
    }

    protected open fun onWindowInsetsApplied(insets: Insets) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views are inflated with it.
        setTheme(R.style.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("APP_ID")) {
                // 저장된 상태로부터 SDK 설정을 복원한다.
                try {
                    initSdkFromBundle(savedInstanceState)
                    restoreUid(savedInstanceState)
                    restorePubAppModule(savedInstanceState)
                } catch (e: Exception) {
                    Logger.e("Vellezo Restore Error : ${e.message}")
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // API 35 (Android 15) draws apps edge to edge, so insets are handed to subclasses only
        // from that level.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
                val systemBarInsets = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars().or(WindowInsetsCompat.Type.displayCutout())
                )
                onWindowInsetsApplied(systemBarInsets)

                // Returning CONSUMED keeps the insets from reaching child views, so subclasses
                // must apply them in onWindowInsetsApplied.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            putString("APP_ID", OfferwallManager.params.appId)
            putString("UID", OfferwallManager.params.uid)
            OfferwallManager.pubAppModule?.let {
                // Only the class name is saved; restorePubAppModule passes it back to
                // setPubAppModule.
                putString("PUB_APP_MODULE_CLASS_NAME", it.javaClass.name)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves the same as the back button.
        onBackPressed()
        return true
    }
}
