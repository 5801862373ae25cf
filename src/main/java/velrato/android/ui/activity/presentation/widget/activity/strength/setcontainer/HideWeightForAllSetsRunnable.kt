package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

import android.view.View
import android.widget.TextView

import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView.SetRunnable
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.StrengthSetView
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Hides the weight of all sets. Just hides the weight TextView in each set view.
 */
class HideWeightForAllSetsRunnable : SetRunnable() {
    /**
     * INVISIBLE keeps the space of the weight text, so sets keep their size and alignment. Each
     * set must contain set_weight.
     */
    override fun applyToSet(position: Int, setView: StrengthSetView) {
        val setWeightTextView = setView.findViewById<TextView>(R.id.set_weight)
        setWeightTextView.visibility = View.INVISIBLE
    }
}
