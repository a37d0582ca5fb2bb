/*
 * Hosts the navigation graph under a data-bound toolbar, styles the toolbar title, wires a rate
 * button, and starts analytics, in-app review and theme handling. onCreate applies the style,
 * inflates the binding and then calls initialize, whose steps rely on that binding and on views
 * already in the layout. On each destination change the listener recolours the bars and may change
 * the Up arrow, while Up presses go to the nav controller first. The rate button asks for a review
 * and, only if that request succeeds, logs an event and launches the review flow.
 */
package com.abc.sketchbook.activity

import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.tucapps.sketchbook.R
import com.tucapps.sketchbook.databinding.ActivityMainBinding
import utils.ThemeHelper
import utils.ThemeManager

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private var analytics: FirebaseAnalytics? = null
    private lateinit var themeManager: ThemeManager
    private lateinit var reviewManager: ReviewManager

    /**
     * Called once from onCreate after binding is assigned, because setupNavigation reads
     * binding.toolbar; analytics and reviewManager are set here before the rate button's listener
     * is attached, so requestReview never sees an uninitialised reviewManager.
     */
    private fun initialize() {
        // Setup Navigation
        setupNavigation()

        // Initialize Firebase analytics
        analytics = FirebaseAnalytics.getInstance(this)

        //initialize reviewManager
        reviewManager = ReviewManagerFactory.create(this)

        // Apply custom typeface to the toolbar
        applyToolbarTypeface()

        // Initialize Rate App ImageView
        val rateAppImageView: ImageView = findViewById(R.id.toolbar_rate_app)
        // Each tap starts a new requestReviewFlow call; taps are not debounced.
        rateAppImageView.setOnClickListener {
            // Request In-App Review
            requestReview()
        }

        // Apply the theme using ThemeHelper
        ThemeHelper.applyTheme(this)

        //initialize theme manager class here
        initThemeManager()
    }

    private fun initThemeManager() {
        themeManager = ThemeManager()
        themeManager.attach(this)
    }

    /**
     * The font is read from the app's assets, and createFromAsset throws if that file is missing.
     */
    private fun applyToolbarTypeface() {
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        val typeface =
            Typeface.createFromAsset(assets, "fonts/Pacifico.ttf")
        toolbarTitle.typeface = typeface
    }

    private fun setupNavigation() {
        val navController = Navigation.findNavController(this, R.id.navHostFragment)
        val navGraph = navController.graph
        // Building from the graph makes the graph's start destination top-level, so it gets no Up
        // arrow; no openable layout is set, and the fallback listener returns false when
        // navigateUp cannot be handled.
        val builder = AppBarConfiguration.Builder(navGraph)
        builder.setOpenableLayout(null)
        builder.setFallbackOnNavigateUpListener({ false })
        val appBarConfiguration = builder.build()
        // This must run before setupActionBarWithNavController, which drives the title and Up
        // state of the activity's support action bar.
        setSupportActionBar(binding.toolbar)
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        // If there is no support action bar the listener returns before recolouring. Otherwise
        // every destination resets the toolbar, status bar and navigation bar to primaryColor, and
        // only canvasFragment and aboutFragment change the Up arrow, so other destinations keep
        // the previous state.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            val actionBar = supportActionBar ?: return@addOnDestinationChangedListener
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColor))
            window.navigationBarColor = ContextCompat.getColor(this, R.color.primaryColor)
            window.statusBarColor = ContextCompat.getColor(this, R.color.primaryColor)
            when (destination.id) {
                R.id.canvasFragment -> {
                    configureActionBar(actionBar, false)
                }
                R.id.aboutFragment -> {
                    configureActionBar(actionBar, true)
                }
            }
        }
    }

    /**
     * The home icon is always hidden, and showUp alone decides the arrow; for example,
     * aboutFragment passes true and canvasFragment passes false.
     */
    private fun configureActionBar(actionBar: ActionBar, showUp: Boolean) {
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(showUp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme comes before super.onCreate so that AppTheme is in place before the layout is
        // inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.lifecycleOwner = this
        initialize()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.navHostFragment)
        // navigateUp returns false when nothing sits above the current destination, and then the
        // default AppCompat handling runs.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Analytics is logged when the request task succeeds, before launchReviewFlow runs. A failed
     * request does nothing and logs nothing.
     */
    fun requestReview() {
        val requestFlow = reviewManager.requestReviewFlow()
        requestFlow.addOnCompleteListener({ task ->
            if (task.isSuccessful) {
                // Detailed Analytics: Rate dialog successfully displayed
                analytics?.logEvent("main_activity_rate_dialog_displayed", Bundle().apply {
                    putString("rate_visible", "true")
                })
                val reviewInfo: ReviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener({ _ ->
                    // The flow has finished; nothing else to do with its result.
                })
            }
        })
    }
}
