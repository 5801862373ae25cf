/*
 * Copies either the weight or the amount of the selected strength set onto every set, then redraws
 * the editor from the presenter's data.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

class ApplyToAllSetsButtonListener(
    private val activity: ActivityEditorActivity
) : (View) -> Unit {
    override fun invoke(v: View) {
        val presenter = activity.presenter
        // With no selection there is nothing to copy, so the redraw is skipped as well.
        val selectionState = presenter.selectionState ?: return

        val sets = presenter.activityEditableData.strengthSets
        val editWeight = selectionState.weightSelected
        // An out-of-range setIndex gives null and leaves all sets unchanged, but the data is still
        // redrawn.
        val reference = sets.getOrNull(selectionState.setIndex)
        if (reference != null) {
            for (set in sets) {
                if (editWeight) {
                    set.weight = reference.weight
                } else {
                    set.amount = reference.amount
                }
            }
        }

        presenter.view.restoreData(presenter.activityEditableData)
    }
}
