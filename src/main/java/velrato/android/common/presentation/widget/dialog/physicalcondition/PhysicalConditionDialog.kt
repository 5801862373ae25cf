/*
 * Asks whether the user uses a wheelchair, as a yes/no radio group. The dialog registers itself as
 * its own listener and turns the chosen row into a PhysicalCondition for the caller's Listener.
 */
package velrato.android.common.presentation.widget.dialog.physicalcondition

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Prompt a user to pick his physical condition.
 */
class PhysicalConditionDialog(
    context: Context,
    private val selectedCondition: PhysicalCondition,
    private val listener: Listener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    init {
        setTitle(R.string.wheelchair_use)
        // The order matters: row 0 is yes (WHEELCHAIR) and row 1 is no (NORMAL). Both
        // onItemSelected and initContent rely on it.
        options = listOf(context.getString(R.string.yes), context.getString(R.string.no))
        setListener(this)
    }

    interface Listener {
        fun onConditionSelected(condition: PhysicalCondition)
    }

    override fun onItemSelected(selectedPosition: Int) {
        val condition = if (selectedPosition == 0) PhysicalCondition.WHEELCHAIR else PhysicalCondition.NORMAL
        this.listener.onConditionSelected(condition)
    }

    override fun initContent() {
        super.initContent()
        // Pre-selects the row for the current condition, after the base class has built the
        // options.
        selectedPosition = if (selectedCondition == PhysicalCondition.WHEELCHAIR) 0 else 1
    }
}
