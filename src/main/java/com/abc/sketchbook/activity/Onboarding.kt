package com.abc.sketchbook.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dalrodex.onboard.OnboardAdvanced
import com.dalrodex.onboard.OnboardFragment
import com.tucapps.sketchbook.R

class Onboarding : OnboardAdvanced() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning users are sent straight to MainActivity; the file name and key must match
        // those written in completeOnboarding. No slides are added for them.
        if (getSharedPreferences("SKETCHAPP", MODE_PRIVATE).getBoolean("isOnboarded", false)) {
            completeOnboarding()
            return
        }
        addSlide(OnboardFragment.newInstance(
            getString(R.string.welcome_to_sketch),
            getString(R.string.sketch_desc_slide1),
            R.drawable.painting,
            Color.WHITE, Color.BLACK, Color.GRAY
        ))
        addSlide(OnboardFragment.newInstance(
            getString(R.string.unleash_your_creativity),
            getString(R.string.sketch_desc_slide2),
            R.drawable.idea_icon,
            Color.WHITE, Color.BLACK, Color.GRAY
        ))
    }

    /**
     * Done and Skip both end onboarding, so either one sets the flag.
     */
    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        completeOnboarding()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        completeOnboarding()
    }

    private fun completeOnboarding() {
        val prefs = getSharedPreferences("SKETCHAPP", MODE_PRIVATE)
        // apply() writes to disk asynchronously, but the in-memory value is updated at once, so a
        // read right after sees true.
        prefs.edit().putBoolean("isOnboarded", true).apply()
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        startActivity(mainActivityIntent)
        // Onboarding ends here, so Back from the main screen does not return to the slides.
        finish()
    }

}
