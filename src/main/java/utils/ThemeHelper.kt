package utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

object ThemeHelper {

    /**
     * Applies the stored "theme" value: light gives no night mode, dark gives night mode, and
     * anything else, or nothing stored, follows the system.
     */
    @JvmStatic
    fun applyTheme(context: Context) {
        val theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme", null)
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
