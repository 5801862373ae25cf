/*
 * Maps the select-all toggle to the presenter: checking it calls clearSelection, unchecking it
 * calls exitSelectionMode with 0.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.widget.CompoundButton

class SelectAllCheckedChangeListener(val activity: TrainingDetailsActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        with(activity.presenter) {
            when (isChecked) {
                true -> clearSelection()
                false -> exitSelectionMode(0)
            }
        }
    }
}
