/*
 * A checkbox row that shows one summary value and writes the checked state straight into the item
 * before calling onToggled.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * A value the user can include in the shared training summary; toggling it calls [onToggled].
 */
class TrainingSummaryListItemView(context: Context, item: TrainingSummaryItem, onToggled: () -> Unit) : LinearLayout(context) {

    init {
        inflate(context, R.layout.widget_training_summary_list_item, this)
        findViewById<CheckBox>(R.id.summary_option).apply {
            // trim removes the trailing space when unitText is empty, so "Time: 20 " becomes
            // "Time: 20".
            text = "${item.labelText}: ${item.valueText} ${item.unitText}".trim()
            // The checked state is set before the listener is attached, so this initial value does
            // not fire onToggled.
            isChecked = item.selected
            setOnCheckedChangeListener { _, checked ->
                item.selected = checked
                onToggled()
            }
        }
    }
}
