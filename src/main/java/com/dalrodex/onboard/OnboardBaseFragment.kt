/*
 * Builds a slide's view from the layout that a subclass supplies, reads a SliderPage back from the
 * fragment's arguments and applies it to the title, description and image views, which every such
 * layout must contain. Fields that are zero leave the layout's own values, so only the attributes
 * that were set override it.
 */
package com.dalrodex.onboard

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalrodex.onboard.model.SliderPage

/**
 * A slide: inflates the layout that the subclass names and shows the SliderPage held in the
 * fragment's arguments.
 */
abstract class OnboardBaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        // requireArguments throws if the fragment was created without arguments. Because the page
        // lives in the arguments, it is rebuilt the same way after recreation.
        val page = SliderPage.fromBundle(requireArguments())
        val title: TextView = view.findViewById(R.id.onboard_title)
        val description: TextView = view.findViewById(R.id.onboard_description)
        val image: ImageView = view.findViewById(R.id.onboard_image)
        title.text = page.title
        description.text = page.description
        if (page.imageRes != 0) image.setImageResource(page.imageRes)
        if (page.backgroundColor != 0) view.setBackgroundColor(page.backgroundColor)
        if (page.titleColor != 0) title.setTextColor(page.titleColor)
        if (page.descriptionColor != 0) description.setTextColor(page.descriptionColor)
        // The textSize setter takes sp, so a titleSize of 30 becomes 30 times the scaled density
        // in pixels.
        if (page.titleSize != 0) title.textSize = page.titleSize.toFloat()
        if (page.descriptionSize != 0) description.textSize = page.descriptionSize.toFloat()
        if (page.imageSize != 0) {
            // Converts dp to pixels and truncates: 100 dp at density 1.5 gives 150 px. Only the
            // existing layout params are changed, before the view is laid out.
            val pixels = (page.imageSize * resources.displayMetrics.density).toInt()
            image.layoutParams.width = pixels
            image.layoutParams.height = pixels
        }
        if (page.isCenter) {
            title.gravity = Gravity.CENTER
            description.gravity = Gravity.CENTER
        }
        return view
    }
}
