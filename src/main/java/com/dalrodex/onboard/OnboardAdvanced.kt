/*
 * Hosts an onboarding pager whose slides are added by subclasses through addSlide. The pager's
 * adapter reads the shared slides list on every call. Both the page-change listener and addSlide
 * call updateButtons, which shows Next before the last slide and Done on it. Skip and Done hand
 * the current slide, or null when there is none, to open hooks that subclasses override. addSlide
 * must only be called after this onCreate has set pager, or the lateinit access throws.
 */
package com.dalrodex.onboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * An onboarding activity: a pager of the slides given to addSlide, with Skip, Next and Done.
 * Next pages on; Done replaces it on the last slide. Subclasses hear Skip and Done.
 */
abstract class OnboardAdvanced : AppCompatActivity() {

    /**
     * The adapter reads this list live through getCount and getItem, so the list should change
     * only through addSlide, which notifies the adapter.
     */
    private val slides = ArrayList<Fragment>()
    private lateinit var pager: ViewPager
    private lateinit var nextButton: View
    private lateinit var doneButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboard_activity)
        pager = findViewById(R.id.onboard_pager)
        nextButton = findViewById(R.id.onboard_next)
        doneButton = findViewById(R.id.onboard_done)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible slide is resumed; off-screen
        // slides stay started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = slides.size

            override fun getItem(position: Int) = slides[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateButtons()
        })
        findViewById<View>(R.id.onboard_skip).setOnClickListener { onSkipPressed(currentSlide()) }
        // No bound check is made here; Next is only visible while a later slide exists.
        nextButton.setOnClickListener { pager.currentItem = pager.currentItem + 1 }
        doneButton.setOnClickListener { onDonePressed(currentSlide()) }
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter?.notifyDataSetChanged()
        updateButtons()
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(pager.currentItem)

    private fun updateButtons() {
        // With no slides, size - 1 is -1 and item 0 counts as last, so Done shows and Next hides;
        // with three slides, item 2 is last.
        val last = pager.currentItem >= slides.size - 1
        nextButton.visibility = if (last) View.GONE else View.VISIBLE
        doneButton.visibility = if (last) View.VISIBLE else View.GONE
    }

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}
}
