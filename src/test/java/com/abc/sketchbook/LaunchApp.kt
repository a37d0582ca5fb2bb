/*
 * Runs as a JUnit test but acts as a launcher: it starts the app's launch activity and then keeps
 * building whatever activity the previous one started, until one starts nothing. It then renders
 * the last activity's window to a PNG. The main looper is idled after each setup, so posted work
 * that starts the next activity gets to run.
 */
package com.abc.sketchbook

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches the manifest's launcher activity, follows the
 * activities it starts to the first screen a user sees, and writes that screen to
 * target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Ends when an activity starts nothing; if the package has no launch intent, activity
        // stays null and the !! below throws.
        while (intent != null) {
            // Only the component's class name picks the type; the intent itself is passed to
            // setup, so its extras reach the activity.
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("Started " + type.simpleName)
            intent = shadowOf(activity).nextStartedActivity
        }
        val screen = activity!!.window.decorView
        // Uses the decor view's size after setup; a zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and the target directory must
        // already exist or outputStream throws.
        File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/first-screen.png")
    }
}
