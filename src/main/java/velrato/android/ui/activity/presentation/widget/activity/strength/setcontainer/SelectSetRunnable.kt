package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView.SetRunnable
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.StrengthSetView

/**
 * Selects the set at the given position and deselects all others.
 */
class SelectSetRunnable(
        /**
         * The index of the [StrengthSetView] that needs to be selected.
         */
        private val selectedIndex: Int) : SetRunnable() {

    /**
     * With selectedIndex 2 and five sets, the third is selected and 0, 1, 3 and 4 are deselected.
     * An index outside the range deselects all.
     */
    override fun applyToSet(position: Int, setView: StrengthSetView) {
        val selected = selectedIndex == position
        setView.setSelected(selected)
    }
}
