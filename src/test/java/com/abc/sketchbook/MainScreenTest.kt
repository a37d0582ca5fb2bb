/*
 * Checks MainActivity's toolbar styling, navigation between the canvas and about screens, and the
 * rate button's review flow. Each test starts its own activity. The current screen is read as the
 * navigation host's primary navigation fragment, and the up arrow's state as the
 * DISPLAY_HOME_AS_UP bit of the action bar.
 */
package com.abc.sketchbook

import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.abc.sketchbook.activity.MainActivity
import com.abc.sketchbook.fragment.AboutFragment
import com.abc.sketchbook.fragment.CanvasFragment
import com.google.android.play.core.review.testing.FakeReviewManager
import com.tucapps.sketchbook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Infix and binds tighter than !=, so this evaluates (displayOptions and DISPLAY_HOME_AS_UP)
     * != 0.
     */
    private fun showsUp(activity: MainActivity) = activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    private fun currentScreen(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun toolbarUsesThePrimaryColourAndTheAssetFont() {
        val activity = start()
        val primary = app.getColor(R.color.primaryColor)
        assertEquals(primary, (activity.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(primary, activity.window.statusBarColor)
        val title: TextView = activity.findViewById(R.id.toolbar_title)
        // Compares measured widths instead of typeface objects: at the same size, the title must
        // measure like the asset font and unlike the default font, which shows the asset typeface
        // is applied.
        val asset = Paint().apply { textSize = title.textSize; typeface = Typeface.createFromAsset(app.assets, "fonts/Pacifico.ttf") }
        val plain = Paint().apply { textSize = title.textSize }
        val text = title.text.toString()
        // The tolerance of 0.01 px absorbs float rounding in measureText.
        assertEquals(asset.measureText(text), title.paint.measureText(text), 0.01f)
        assertNotEquals(plain.measureText(text), title.paint.measureText(text), 0.01f)
    }

    @Test
    fun aboutShowsUpArrowAndUpReturnsToCanvas() {
        val activity = start()
        assertTrue(currentScreen(activity) is CanvasFragment)
        assertFalse(showsUp(activity))
        // clickMenuItem goes through the options menu that CanvasFragment handles; idling lets the
        // navigation run before the screen is read.
        shadowOf(activity).clickMenuItem(R.id.action_about)
        shadowOf(Looper.getMainLooper()).idle()
        val about = currentScreen(activity)
        assertTrue(about is AboutFragment)
        val shown = ArrayList<View>()
        about!!.requireView().findViewsWithText(shown, app.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, shown.size)
        assertTrue(showsUp(activity))
        // onSupportNavigateUp returns true when the navigation went up.
        assertTrue(activity.onSupportNavigateUp())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(currentScreen(activity) is CanvasFragment)
        assertFalse(showsUp(activity))
    }

    @Test
    fun rateLogsAndLaunchesTheReviewWhenTheRequestSucceeds() {
        val activity = start()
        // The Play Store is missing here, so the real request fails and nothing is logged.
        activity.findViewById<View>(R.id.toolbar_rate_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty())

        // Replaces the private reviewManager field by reflection with the Play library's
        // FakeReviewManager, whose request succeeds, so the second click reaches the logging path;
        // renaming the field breaks this test.
        MainActivity::class.java.getDeclaredField("reviewManager").apply { isAccessible = true }.set(activity, FakeReviewManager(activity))
        activity.findViewById<View>(R.id.toolbar_rate_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that exactly one analytics event was logged across both clicks, so
        // the failed first request logged none.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg.startsWith("main_activity_rate_dialog_displayed"))
    }
}
