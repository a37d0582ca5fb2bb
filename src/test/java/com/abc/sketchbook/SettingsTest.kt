/*
 * Checks that the stored theme preference sets AppCompat's night mode, that the settings screen
 * opens from the canvas menu and applies each theme choice, and that ThemeManager allows ads only
 * for an attached, live activity. Night mode is static state of the whole process, so every test
 * starts and ends from the reset in startLikeANewProcess.
 */
package com.abc.sketchbook

import android.os.Looper
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.abc.sketchbook.activity.MainActivity
import com.abc.sketchbook.activity.SettingsActivity
import com.tucapps.sketchbook.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import utils.ThemeManager

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * AppCompatDelegate's static list of live activities and its night mode outlive each test:
     * cleared before and after, a night-mode change recreates only this test's activities.
     */
    @Before
    @After
    fun startLikeANewProcess() {
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // Resets to the follow-system mode, which ThemeHelper also picks for a missing or unknown
        // value.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun storedThemeIsAppliedWhenTheMainScreenStarts() {
        // commit writes synchronously, so the value is stored before the activity's setup reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("theme", "dark").commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun settingsOpensFromTheCanvasMenuAndTheThemeChoiceIsApplied() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // nextStartedActivity only records the intent; the settings activity is then built by hand
        // from it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertEquals("Settings", settings.title)
        assertTrue(settings.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // Up goes to the manifest's parent; the host, not the app, then brings it forward.
        assertEquals(MainActivity::class.java.name, settings.supportParentActivityIntent!!.component!!.className)
        // single() means exactly one banner request was logged while the settings activity was set
        // up.
        assertEquals("Banner ad requested", ShadowLog.getLogsForTag("AdView").single().msg)

        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        val theme = fragment.findPreference<ListPreference>("theme")!!
        // No entry has been chosen yet, so the summary starts out null.
        assertNull(theme.summary)
        // What the list dialog does when an entry is chosen.
        for ((value, entry, mode) in listOf(
            Triple("dark", "Dark", AppCompatDelegate.MODE_NIGHT_YES),
            Triple("light", "Light", AppCompatDelegate.MODE_NIGHT_NO),
            Triple("default", "System default", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        )) {
            // The value is stored only if the listener accepts it; idling then lets posted work,
            // such as recreation after a night-mode change, run before the asserts.
            if (theme.callChangeListener(value)) theme.value = value
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(entry, theme.summary.toString())
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun adsShowOnlyForAnAttachedLiveActivity() {
        val manager = ThemeManager()
        // A new manager has no activity, so it reports false.
        assertFalse(manager.shouldShowAds())
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        manager.attach(controller.get())
        assertTrue(manager.shouldShowAds())
        // finish alone makes isFinishing true, which is enough for false without destroying the
        // activity.
        controller.get().finish()
        assertFalse(manager.shouldShowAds())
    }
}
