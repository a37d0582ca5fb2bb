/*
 * Drives MainActivity's canvas screen under Robolectric with native graphics, so strokes are
 * really rasterised and their pixels can be read back. Each test drags horizontal strokes, presses
 * the screen's controls and then samples the DrawingView's bitmap in column 160, which lies inside
 * every stroke drawn from x 20 to 300. The expected pixels fix a white background and a black
 * default brush.
 */
package com.abc.sketchbook

import android.content.ContentUris
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.abc.sketchbook.activity.MainActivity
import com.abc.sketchbook.views.DrawingView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.tucapps.sketchbook.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasTest {

    /**
     * A field initialiser, so each test method gets a fresh, resumed activity, because JUnit
     * creates a new instance for every test.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val canvas: DrawingView = activity.findViewById(R.id.drawingView)

    private fun click(id: Int) = press(activity.findViewById(id))

    /** Taps a view and lets what it starts, such as the bottom sheet's animations, run out. */
    private fun press(view: View) {
        view.performClick()
        // Moves the paused main looper's clock forward one second, so posted work and animations
        // finish before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Drags a finger across the canvas at height y. */
    private fun drag(y: Float) {
        val time = SystemClock.uptimeMillis()
        // All three events share one timestamp; the stroke runs from x 20 to x 300 at the given
        // height.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    private fun pixel(y: Int) = canvas.getViewBitmap(canvas).getPixel(160, y)

    @Test
    fun strokesDrawAndUndoRedoTakeTheLastAwayAndBack() {
        drag(50f)
        drag(150f)
        // Two separate strokes give two undo steps, so one undo removes only the stroke at y 150
        // and leaves y 50 black.
        assertEquals(Color.BLACK, pixel(50))
        assertEquals(Color.BLACK, pixel(150))
        click(R.id.undo)
        assertEquals(Color.BLACK, pixel(50))
        assertEquals(Color.WHITE, pixel(150))
        click(R.id.redo)
        assertEquals(Color.BLACK, pixel(150))
    }

    @Test
    fun chosenColourAndWidthDrawTheNextStroke() {
        drag(50f)
        activity.findViewById<ViewGroup>(R.id.swatches).getChildAt(1).performClick()
        activity.findViewById<SeekBar>(R.id.strokeWidth).progress = 4
        drag(150f)
        assertEquals(Color.BLACK, pixel(50))
        // 8 px below the first stroke is still black, so the default width covers that offset. The
        // same offset from the stroke drawn after progress 4 is white, so the 4 dp stroke is
        // narrower. The second swatch is expected to draw #E53935.
        assertEquals(Color.BLACK, pixel(58))
        assertEquals(Color.parseColor("#E53935"), pixel(150))
        assertEquals(Color.WHITE, pixel(158))
    }

    @Test
    fun clearAsksFirstBackKeepsTheDrawingAndClearEmptiesIt() {
        drag(50f)
        click(R.id.clear)
        var dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val prompt = ArrayList<View>()
        // Exactly one view in the dialog's window shows the clear prompt, so pressing clear asks
        // before it acts.
        dialog.window!!.decorView.findViewsWithText(prompt, activity.getString(R.string.clear_drawing_prompt), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, prompt.size)
        // The negative button closes the dialog without clearing.
        press(dialog.getActionButton(WhichButton.NEGATIVE))
        assertFalse(dialog.isShowing)
        assertEquals(Color.BLACK, pixel(50))

        click(R.id.clear)
        dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        press(dialog.getActionButton(WhichButton.POSITIVE))
        assertFalse(dialog.isShowing)
        assertEquals(Color.WHITE, pixel(50))
    }

    @Test
    fun saveWritesAPngIntoMediaStoreAndShowsItsUri() {
        drag(50f)
        // The test expects the first MediaStore insert to get id 1; registering a stream for that
        // URI captures the PNG bytes that the save writes.
        val saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        val png = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(saved, png)
        click(R.id.save)
        assertEquals(activity.getString(R.string.saved_to, saved.toString()), ShadowToast.getTextOfLatestToast())
        // single() also checks that exactly one MediaStore insert took place.
        assertEquals("image/png", shadowOf(activity.contentResolver).insertStatements.single().contentValues.getAsString("mime_type"))
        val image = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())
        // The decoded image has the view's width and the stroke's pixel, so the whole canvas was
        // saved unscaled.
        assertEquals(canvas.width, image.width)
        assertEquals(Color.BLACK, image.getPixel(160, 50))
    }
}
