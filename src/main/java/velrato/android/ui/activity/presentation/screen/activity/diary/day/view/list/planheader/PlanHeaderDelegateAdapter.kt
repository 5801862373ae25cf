/*
 * Creates and binds the header row of a day's plan list. Binding stores the item on the holder,
 * makes a tap on the whole row toggle its selection, clears the title text and syncs the checkbox
 * with the item's selected flag. Holders are created without a selection listener, so toggles made
 * here change only the item's flag.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

class PlanHeaderDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_activity_diary_day_item_plan_header)

        return PlanHeaderViewHolder(view, null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val planHeaderViewHolder = holder as PlanHeaderViewHolder
        val planHeaderItem = item as PlanHeaderItem

        // planItem must be set before updateCheckBox runs, because that method reads it and a
        // lateinit that was never set throws.
        planHeaderViewHolder.planItem = planHeaderItem

        planHeaderViewHolder.itemView.findViewById<ConstraintLayout>(R.id.root).bindClickListener(planHeaderViewHolder)
        planHeaderViewHolder.itemView.findViewById<TextView>(androidx.work.R.id.title).text = null
        planHeaderViewHolder.updateCheckBox()
    }

    private fun ConstraintLayout.bindClickListener(holder: PlanHeaderViewHolder) = setOnClickListener {
        PlanHeaderViewHolder.toggleSelection(holder)
    }
}
