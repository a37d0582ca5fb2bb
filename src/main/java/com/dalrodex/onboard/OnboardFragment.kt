/*
 * Builds onboarding slide fragments whose content travels in their arguments. The defaulted
 * overload packs its parameters into a SliderPage, passing isCentered as isCenter, and hands it to
 * the second overload. That overload stores sliderPage.toBundle() as the fragment's arguments.
 * getLayoutId gives OnboardBaseFragment its layout resource.
 */
package com.dalrodex.onboard

import com.dalrodex.onboard.model.SliderPage

class OnboardFragment : OnboardBaseFragment() {

    override fun getLayoutId(): Int = R.layout.onboard_fragment_intro

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            imageRes: Int = 0,
            backgroundColor: Int = 0,
            titleColor: Int = 0,
            descriptionColor: Int = 0,
            titleSize: Int = 0,
            descriptionSize: Int = 0,
            imageSize: Int = 0,
            isCentered: Boolean = false
        ): OnboardFragment {
            return newInstance(
                SliderPage(
                    title = title,
                    description = description,
                    imageRes = imageRes,
                    backgroundColor = backgroundColor,
                    titleColor = titleColor,
                    descriptionColor = descriptionColor,
                    titleSize = titleSize,
                    descriptionSize = descriptionSize,
                    imageSize = imageSize,
                    isCenter = isCentered
                )
            )
        }

        @JvmStatic
        fun newInstance(sliderPage: SliderPage): OnboardFragment {
            val fragment = OnboardFragment()
            // Because the page is kept in the arguments rather than in fields, the fragment can be
            // recreated from its arguments.
            fragment.arguments = sliderPage.toBundle()
            return fragment
        }
    }
}
