/*
 * Shows the settings screen, made up of a preference fragment loaded from settings_preferences, a
 * toolbar with Up, and a banner ad. onCreate inflates the layout, adds the fragment, and registers
 * the activity as a listener on the default shared preferences. Only after that does it create the
 * theme manager and call loadAd, because loadAd asks the manager whether ads should be shown. Any
 * preference change reapplies the theme. The adView found in loadAd is paused, resumed and
 * destroyed along with the activity, and onDestroy removes the preference listener.
 */
package com.abc.sketchbook.activity

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.Preference.SummaryProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.tucapps.sketchbook.R
import utils.ThemeHelper
import utils.ThemeManager

class SettingsActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener, SummaryProvider<ListPreference> {

    lateinit var adView: AdView
    private var themeManager: ThemeManager? = null

    private fun initThemeManager() {
        themeManager = ThemeManager()
        themeManager?.attach(this)
    }

    /**
     * adView is assigned whether or not an ad loads, so onPause, onResume and onDestroy can always
     * use it. A null themeManager makes the check false, and then no ad is requested.
     */
    private fun loadAd() {
        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        if (themeManager?.shouldShowAds() == true) {
            adView.loadAd(adRequest)
        }
    }

    /**
     * The fragment transaction is committed asynchronously. The listener registered here on the
     * default preferences is removed in onDestroy.
     */
    private fun setupPreferences() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()
        setupToolbar()
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = getString(R.string.option_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * For the key "theme" this returns the label of the selected entry, which may be null when
     * nothing is selected. Any other key gets a fixed placeholder.
     */
    override fun provideSummary(preference: ListPreference): CharSequence {
        return if (preference.key == "theme") {
            preference.entry
        } else {
            "Unknown Preference"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupPreferences()
        initThemeManager()
        loadAd()
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings_preferences, rootKey)
            // The !! throws if settings_preferences has no preference with the key "theme".
            val themePreference: Preference = findPreference("theme")!!
            applySummaryUpdater(themePreference)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            // Shows the selected entry of a list preference (or the raw value) as its summary
            private val summaryUpdater: Preference.OnPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, value ->
                val stringValue = value.toString()
                // The summary starts as the raw value. For a ListPreference it is replaced by the
                // label at the matching index: a value equal to the second entry value gives index
                // 1 and entries[1]. A value that matches no entry gives a negative index and
                // clears the summary to null.
                var summary: CharSequence? = stringValue
                when (preference) {
                    is ListPreference -> {
                        val prefIndex = preference.findIndexOfValue(stringValue)
                        summary = if (prefIndex >= 0) {
                            preference.entries[prefIndex]
                        } else {
                            null
                        }
                    }
                }
                preference.summary = summary
                // Returning true lets the new value be saved.
                true
            }

            /**
             * The listener is called once by hand with the stored value, so the summary is right
             * on first display, before any change. A missing value is read as "".
             */
            private fun applySummaryUpdater(preference: Preference) {
                preference.onPreferenceChangeListener = summaryUpdater
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.context)
                val storedValue = sharedPreferences.getString(preference.key, "")
                summaryUpdater.onPreferenceChange(preference, storedValue)
            }
        }
    }

    override fun onDestroy() {
        // adView is assigned in loadAd during onCreate; it is destroyed, and the listener that
        // setupPreferences registered is removed, before super.onDestroy.
        adView.destroy()
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume.
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
    }

    /**
     * The theme is reapplied for a change to any key, not only "theme".
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        ThemeHelper.applyTheme(this)
    }
}
