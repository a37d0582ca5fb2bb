/*
 * Wires the canvas layout's undo, redo, clear and save buttons, its colour swatches and its
 * stroke-width bar to the DrawingView found in the same view, and adds a menu whose items open the
 * settings activity or navigate to the about destination. onCreate asks for an options menu, so
 * the two menu callbacks get called. onViewCreated sets the listeners once the view exists. The
 * fragment keeps no state of its own: each listener closes over the DrawingView of the current
 * view.
 */
package com.abc.sketchbook.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.abc.sketchbook.activity.SettingsActivity
import com.abc.sketchbook.views.DrawingView
import com.tucapps.sketchbook.R

/**
 * The canvas screen: the drawing view with its controls, and the Settings and About menu items.
 */
class CanvasFragment : Fragment(R.layout.fragment_canvas) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, so the canvas menu and its two
        // actions would not appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val drawingView: DrawingView = view.findViewById(R.id.drawingView)
        view.findViewById<View>(R.id.undo).setOnClickListener { drawingView.undo() }
        view.findViewById<View>(R.id.redo).setOnClickListener { drawingView.redo() }
        view.findViewById<View>(R.id.clear).setOnClickListener { drawingView.showClearDialog() }
        view.findViewById<View>(R.id.save).setOnClickListener {
            // saveBitmapToGallery throws when nothing was saved.
            val message = try {
                // getViewBitmap renders the whole view, and the string that saveBitmapToGallery
                // returns is formatted into saved_to; CanvasTest expects that string to be the
                // MediaStore URI.
                getString(R.string.saved_to, drawingView.saveBitmapToGallery(drawingView.getViewBitmap(drawingView)))
            } catch (e: Exception) {
                getString(R.string.save_failed)
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
        // Each swatch's background colour is the brush colour it picks.
        val swatches: ViewGroup = view.findViewById(R.id.swatches)
        for (i in 0 until swatches.childCount) {
            val swatch = swatches.getChildAt(i)
            // Children whose background is not a ColorDrawable are skipped and get no click
            // listener. The drawable is captured here, so later replacing a swatch's background
            // does not change the colour that the swatch picks.
            val colour = swatch.background as? ColorDrawable ?: continue
            swatch.setOnClickListener { drawingView.setBrushColor(colour.color) }
        }
        view.findViewById<SeekBar>(R.id.strokeWidth).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is passed straight through as dp, so a progress of 4 asks for a 4 dp
                // stroke. fromUser is ignored, so changes made in code also apply; CanvasTest
                // relies on this when it sets progress directly.
                drawingView.setStrokeWidthDp(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.canvas_menu, menu)
    }

    /**
     * True marks the item as handled; other ids get the fragment's default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_settings -> {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
            true
        }
        R.id.action_about -> {
            // Goes through the NavHostFragment's controller to the aboutFragment destination;
            // MainScreenTest checks that the up arrow then appears and that up returns to the
            // canvas.
            NavHostFragment.findNavController(this).navigate(R.id.aboutFragment)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
