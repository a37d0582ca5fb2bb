/*
 * Carries one slide's content and styling and copies it into and out of a Bundle, so it can travel
 * as fragment arguments. toBundle and fromBundle use the same ten keys. fromBundle passes its
 * values by position, so it must stay in step with the constructor's parameter order.
 */
package com.dalrodex.onboard.model

import android.os.Bundle

/**
 * One onboarding slide. A colour, size or image of 0 keeps the layout's default; sizes are sp for
 * the texts and dp for the image.
 */
data class SliderPage(
    val title: CharSequence? = null,
    val description: CharSequence? = null,
    val imageRes: Int = 0,
    val backgroundColor: Int = 0,
    val titleColor: Int = 0,
    val descriptionColor: Int = 0,
    val titleSize: Int = 0,
    val descriptionSize: Int = 0,
    val imageSize: Int = 0,
    val isCenter: Boolean = false
) {

    /**
     * A null title or description is stored as null and read back as null.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putCharSequence("title", title)
        putCharSequence("description", description)
        putInt("imageRes", imageRes)
        putInt("backgroundColor", backgroundColor)
        putInt("titleColor", titleColor)
        putInt("descriptionColor", descriptionColor)
        putInt("titleSize", titleSize)
        putInt("descriptionSize", descriptionSize)
        putInt("imageSize", imageSize)
        putBoolean("isCenter", isCenter)
    }

    companion object {
        /**
         * Missing int keys read as 0 and a missing isCenter reads as false, which match the
         * defaults, so a bundle lacking a key yields the default for that field.
         */
        fun fromBundle(bundle: Bundle) = SliderPage(
            bundle.getCharSequence("title"),
            bundle.getCharSequence("description"),
            bundle.getInt("imageRes"),
            bundle.getInt("backgroundColor"),
            bundle.getInt("titleColor"),
            bundle.getInt("descriptionColor"),
            bundle.getInt("titleSize"),
            bundle.getInt("descriptionSize"),
            bundle.getInt("imageSize"),
            bundle.getBoolean("isCenter")
        )
    }
}
