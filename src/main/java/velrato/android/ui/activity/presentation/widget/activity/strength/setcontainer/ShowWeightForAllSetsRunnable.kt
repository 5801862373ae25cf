package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

import android.view.View
import android.widget.TextView

import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView.SetRunnable
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.StrengthSetView
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Shows the weight of all sets. Just shows the weight TextView in each set view.
 */
class ShowWeightForAllSetsRunnable : SetRunnable() {
    /**
     * VISIBLE undoes HideWeightForAllSetsRunnable. The layout does not shift, since hidden weights
     * keep their space.
     */
    override fun applyToSet(position: Int, setView: StrengthSetView) {
        val setWeightTextView = setView.findViewById<TextView>(R.id.set_weight)
        setWeightTextView.visibility = View.VISIBLE
    }
}
