/*
 * Pushes the carousel's page indicator further up from the bottom once the base carousel fragment
 * has built its view.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.view

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.toPx
import velrato.android.common.presentation.widget.fragment.carousel.CarouselFragment
import velrato.android.virtuagym.pro.nextlevelme.R

class FitnessCarouselFragment : CarouselFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutParams = view.findViewById<RelativeLayout>(R.id.indicator_holder).layoutParams as ConstraintLayout.LayoutParams

        // The extra 90 is converted with toPx and added to whatever margin the layout already set.
        // The cast above assumes the indicator holder's parent is a ConstraintLayout.
        layoutParams.bottomMargin += 90.toPx(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
