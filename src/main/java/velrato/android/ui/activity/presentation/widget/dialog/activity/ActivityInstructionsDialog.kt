/*
 * Shows a dialog whose content is a list of instruction rows, each labelled with its position
 * counted from 1. When the base dialog calls initContent, the dialog injects its primary colour
 * and tints the header with it. It then binds an inner adapter to the list view and hands it the
 * instructions given to the constructor. The adapter reports the size of that list as its count
 * and fills each row with "n." and the instruction text.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/** Lists an activity definition's instructions, numbered from 1, with an OK button. */
class ActivityInstructionsDialog(
    context: Context,
    private val instructions: List<ActivityInstruction> = emptyList()
) : OkDialog(context) {
    @Inject lateinit var primaryColor: PrimaryColor

    override fun getContentLayoutId() = R.layout.dialog_activity_instructions

    override fun initContent() {
        // Injection has to run before the next line reads primaryColor, because reading a lateinit
        // property before it is set throws.
        InjectorActivityUI.viewComponent(dialogContentView).injectActivityInstructionsDialog(this)
        findViewById<TextView>(R.id.header).setTextColor(primaryColor.color)
        val adapter = WorkoutInstructionAdapter(context)
        findViewById<ListView>(R.id.instructions_list).run {
            this.adapter = adapter
            // The adapter's count comes from this list, not from ArrayAdapter's own items, so
            // notifyDataSetChanged makes the list query the count again after the assignment.
            adapter.instructions = instructions
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * getView is overridden and never calls super, so the -1 resource id given to ArrayAdapter is
     * not used to inflate rows.
     */
    inner class WorkoutInstructionAdapter(context: Context) :
            ArrayAdapter<String>(context, -1) {
        var instructions: List<ActivityInstruction> = ArrayList()

        /**
         * Overrides ArrayAdapter's count, whose internal item list stays empty.
         */
        override fun getCount() = instructions.size

        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            // Reuses a recycled row when there is one. Otherwise it inflates with the parent for
            // layout params but does not attach, since the ListView adds the row itself.
            val row = convertView ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.dialog_instruction_item, parent, false)

            // Position 0 is shown as "1.", position 2 as "3.".
            row.findViewById<TextView>(R.id.index).text = "${position + 1}."
            row.findViewById<TextView>(R.id.text).text = instructions[position].text
            return row
        }
    }
}
