/*
 * Radio-group dialog offering WeightUnit.KG and WeightUnit.LBS. It preselects the given unit and
 * passes the chosen one to WeightSelectedListener. The dialog acts as its own RadioGroupDialog
 * listener, and positions are resolved through the units list in every step.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.nextlevelme.R

class WeightUnitDialog(context: Context, selectedUnit: WeightUnit, private val listener: WeightSelectedListener) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    /**
     * Row 0 is KG and row 1 is LBS, and this order is shared by getOptions, onItemSelected and
     * initContent.
     */
    private val units = listOf(WeightUnit.KG, WeightUnit.LBS)
    private val selectedUnit: WeightUnit

    interface WeightSelectedListener {
        fun onWeightSelected(weightUnit: WeightUnit)
    }

    init {
        setTitle(R.string.settings_label_option_weight_unit)
        setListener(this)
        this.selectedUnit = selectedUnit
    }

    override fun getOptions(): List<String> = units.map { context.getString(it.nameResId) }.toList()

    override fun onItemSelected(selectedPosition: Int) {
        listener.onWeightSelected(units[selectedPosition])
    }

    override fun initContent() {
        super.initContent()
        // Marks the incoming unit's row, e.g. LBS selects row 1.
        setSelectedPosition(units.indexOf(selectedUnit))
    }
}
