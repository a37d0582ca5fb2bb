package utils

import android.app.Activity

/**
 * Serves one activity: ads are shown only while that activity is attached and neither finishing
 * nor destroyed.
 */
class ThemeManager {

    private var activity: Activity? = null

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun shouldShowAds(): Boolean {
        val current = activity ?: return false
        return !current.isFinishing && !current.isDestroyed
    }
}
