package util

import android.os.Build
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Makes the toolbar with this id the activity's action bar, then lets the caller set it up.
 */
fun setupActionBar(activity: AppCompatActivity, @IdRes toolbarId: Int, action: ActionBar.() -> Unit) {
    activity.setSupportActionBar(activity.findViewById(toolbarId))
    activity.supportActionBar?.run(action)
}

fun replaceFragmentInActivity(activity: AppCompatActivity, fragment: Fragment, @IdRes frameId: Int) {
    activity.supportFragmentManager.beginTransaction().replace(frameId, fragment).commit()
}

/**
 * Dark status bar icons on a light status bar when isLight is true.
 */
fun setLightStatusBar(activity: AppCompatActivity, isLight: Boolean) {
    val decorView = activity.window.decorView
    decorView.systemUiVisibility = if (isLight) {
        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

fun setStatusBarBackgroundColor(activity: AppCompatActivity, @ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity.window.statusBarColor = color
    }
}
