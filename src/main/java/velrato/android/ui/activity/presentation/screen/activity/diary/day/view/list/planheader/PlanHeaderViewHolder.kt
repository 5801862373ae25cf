/*
 * Row holder for a plan header that keeps its bound item and shows the item's selected flag in a
 * checkbox. The delegate adapter sets planItem and calls updateCheckBox on bind, and
 * refreshSelection repeats that sync when selection changes elsewhere. Both row taps and checkbox
 * taps go through toggleSelection, which flips the flag and notifies the optional listener.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.R
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder

class PlanHeaderViewHolder(itemView: View, val selectionListener: OnPlanSelectionChangedListener?) :
    RecyclerView.ViewHolder(itemView), SelectableViewHolder {
    interface OnPlanSelectionChangedListener {
        fun onPlanSelectionChanged(planHeaderItem: PlanHeaderItem)
    }

    lateinit var planItem: PlanHeaderItem

    override fun refreshSelection() {
        updateCheckBox()
    }

    fun updateCheckBox() {
        // Detaching the listener first stops the programmatic isChecked change from firing
        // toggleSelection and flipping the item's flag back.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = planItem.isSelected()
        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                toggleSelection(this@PlanHeaderViewHolder)
            }
        })
    }

    val checkBox: BrandAwareCheckBox
        get() = itemView.findViewById(R.id.checkbox)

    companion object {
        fun toggleSelection(holder: PlanHeaderViewHolder) {
            val planHeaderItem = holder.planItem
            planHeaderItem.selected = !planHeaderItem.selected
            holder.selectionListener?.onPlanSelectionChanged(planHeaderItem)
        }
    }
}
