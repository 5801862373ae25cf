/*
 * Sets isClickable to true on each set view it is given, so passing it through the container's
 * forEachSet makes all current sets clickable.
 */
package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView.SetRunnable
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.StrengthSetView

/**
 * Makes every set in the container clickable.
 */
class EnableEditingSetRunnable protected constructor() : SetRunnable() {
    /**
     * Position is ignored, so every set gets the same change.
     */
    override fun applyToSet(position: Int, setView: StrengthSetView) {
        setView.isClickable = true
    }
}
