/*
 * Shows a radio-group dialog offering DistanceUnit.KM and DistanceUnit.MILES, preselects the unit
 * passed in and reports the tapped one to the listener. The init block registers the dialog as its
 * own RadioGroupDialog listener, and getOptions, onItemSelected and initContent all map rows
 * through the same units list.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.nextlevelme.R

class DistanceUnitDialog(context: Context, selectedUnit: DistanceUnit, private val listener: DistanceSelectedListener) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    /**
     * List order fixes row positions: KM is row 0 and MILES is row 1, so option labels, selection
     * callbacks and the preselected row stay aligned.
     */
    private val units = listOf(DistanceUnit.KM, DistanceUnit.MILES)
    private val selectedUnit: DistanceUnit

    interface DistanceSelectedListener {
        fun onDistanceSelected(distanceUnit: DistanceUnit)
    }

    init {
        setTitle(R.string.settings_label_option_distance_unit)
        setListener(this)
        this.selectedUnit = selectedUnit
    }

    override fun getOptions(): List<String> = units.map { context.getString(it.nameResId) }.toList()

    override fun onItemSelected(selectedPosition: Int) {
        listener.onDistanceSelected(units[selectedPosition])
    }

    override fun initContent() {
        super.initContent()
        // Preselection uses the unit's index, e.g. MILES selects row 1.
        setSelectedPosition(units.indexOf(selectedUnit))
    }
}
