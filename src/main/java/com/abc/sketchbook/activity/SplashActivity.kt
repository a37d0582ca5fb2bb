package com.abc.sketchbook.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.abc.sketchbook.utils.AppOpenManager

/**
 * The launcher: runs the app-open ad flow, then goes on to onboarding once the flow ends.
 */
class SplashActivity : AppCompatActivity(), AppOpenManager.AdFlowListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppOpenManager(this).fetchAd()
    }

    override fun onAdFlowEnd() {
        startActivity(Intent(this, Onboarding::class.java))
        finish()
    }
}
