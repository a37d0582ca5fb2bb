/*
 * Covers the path from the launcher to the main screen. SplashActivity's ad flow opens onboarding;
 * the user pages through the slides; Skip and Done record onboarding in the SKETCHAPP preferences
 * and open MainActivity. It also checks how the slide library renders SliderPage settings after
 * recreation. Started activities are read from the application shadow, so each check consumes the
 * next recorded intent in start order.
 */
package com.abc.sketchbook

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.abc.sketchbook.activity.MainActivity
import com.abc.sketchbook.activity.Onboarding
import com.abc.sketchbook.activity.SplashActivity
import com.dalrodex.onboard.OnboardFragment
import com.dalrodex.onboard.model.SliderPage
import com.tucapps.sketchbook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartAndOnboardingTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reads the flag that Skip and Done are expected to set; false when it was never written.
     */
    private fun onboarded() = app.getSharedPreferences("SKETCHAPP", Context.MODE_PRIVATE).getBoolean("isOnboarded", false)

    /**
     * Each call pops one recorded intent, so calls must follow the order in which activities were
     * started; null when none is left.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun visibleTitle(activity: Onboarding): TextView {
        val pager: ViewPager = activity.findViewById(R.id.onboard_pager)
        // getItem returns the fragment held for the current position; requireView throws if that
        // slide has no view yet.
        val slide = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem)
        return slide.requireView().findViewById(R.id.onboard_title)
    }

    @Test
    fun launcherRunsTheAdFlowThenOpensOnboarding() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val messages = ShadowLog.getLogsForTag("sketch_app").map { it.msg }
        // containsAll ignores order and any extra messages, so only these three must appear under
        // the sketch_app tag during setup.
        assertTrue(messages.containsAll(listOf("App open ad loaded", "Will show ad.", "App open ad is dismissed. Loading next App open ad")))
        // Together with the finishing check below, this shows onAdFlowEnd has run by the time
        // setup returns.
        assertEquals(Onboarding::class.java.name, nextStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstRunPagesThroughSlidesAndDoneOpensMain() {
        val activity = Robolectric.buildActivity(Onboarding::class.java).setup().get()
        val title = visibleTitle(activity)
        assertEquals(app.getString(R.string.welcome_to_sketch), title.text.toString())
        // The first slide is expected to have a black title, a white background and a gray
        // description.
        assertEquals(Color.BLACK, title.currentTextColor)
        val slide = title.rootView.findViewById<View>(R.id.onboard_root)
        assertEquals(Color.WHITE, (slide.background as ColorDrawable).color)
        assertEquals(Color.GRAY, slide.findViewById<TextView>(R.id.onboard_description).currentTextColor)
        // Done starts hidden on the first slide, so the pager holds more than one slide.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.onboard_done).visibility)

        // Next moves to the second slide, whose title is then read through the pager's current
        // item.
        activity.findViewById<View>(R.id.onboard_next).performClick()
        assertEquals(app.getString(R.string.unleash_your_creativity), visibleTitle(activity).text.toString())
        activity.findViewById<View>(R.id.onboard_done).performClick()
        assertTrue(onboarded())
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipEndsOnboardingAndReturningUserGoesStraightToMain() {
        val first = Robolectric.buildActivity(Onboarding::class.java).setup().get()
        first.findViewById<View>(R.id.onboard_skip).performClick()
        assertTrue(onboarded())
        assertEquals(MainActivity::class.java.name, nextStarted())

        // A returning user's onboarding finishes at once, starts MainActivity and shows an empty
        // pager, so no slides are added.
        val again = Robolectric.buildActivity(Onboarding::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(again.isFinishing)
        assertEquals(0, again.findViewById<ViewPager>(R.id.onboard_pager).adapter!!.count)
    }

    @Test
    fun librarySlideShowsSizesAndCentringAndSurvivesRecreation() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Arguments by position: title, description and image, then the background, title and
        // description colours, then the title, description and image sizes, then centring, as the
        // assertions below map them.
        val slide = OnboardFragment.newInstance("Title", "Text", R.drawable.idea_icon, Color.YELLOW, Color.RED, Color.BLUE, 30, 18, 100, true)
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, slide, "slide").commitNow()
        // Zero sizes keep the layout's defaults.
        val plain = OnboardFragment.newInstance(SliderPage(title = "Plain"))
        // Added without a container, so it is not placed in the layout, but its view is still
        // created.
        controller.get().supportFragmentManager.beginTransaction().add(plain, "plain").commitNow()

        // Recreation rebuilds both fragments from their arguments, so the checks below run against
        // the restored slides.
        controller.recreate()
        val fragments = controller.get().supportFragmentManager
        val view = fragments.findFragmentByTag("slide")!!.requireView()
        // textSize reads back in pixels, so sizes in sp are compared after multiplying by
        // scaledDensity; 30 sp becomes 30 times that factor.
        val density = app.resources.displayMetrics.scaledDensity
        val title = view.findViewById<TextView>(R.id.onboard_title)
        assertEquals("Title", title.text.toString())
        assertEquals(Color.RED, title.currentTextColor)
        assertEquals(30 * density, title.textSize, 0.01f)
        assertEquals(Gravity.CENTER, title.gravity)
        assertEquals(18 * density, view.findViewById<TextView>(R.id.onboard_description).textSize, 0.01f)
        // Follows OnboardBaseFragment's conversion: dp times density, truncated to an int.
        assertEquals((100 * app.resources.displayMetrics.density).toInt(), view.findViewById<ImageView>(R.id.onboard_image).layoutParams.width)
        assertEquals(Color.YELLOW, (view.background as ColorDrawable).color)

        val plainView = fragments.findFragmentByTag("plain")!!.requireView()
        // 24 sp is the title size expected from the layout itself, kept because titleSize was 0.
        assertEquals(24 * density, plainView.findViewById<TextView>(R.id.onboard_title).textSize, 0.01f)
        assertEquals("Plain", plainView.findViewById<TextView>(R.id.onboard_title).text.toString())
    }
}
