/*
 * Creates and binds the footer row of a day's plan list. Each created holder gets the single
 * listener passed to the adapter. Binding wires the row's button so that a tap sends the bound
 * footer item to that listener, and a null listener makes the tap do nothing.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

class PlanFooterDelegateAdapter(
    private val playPlanListener: PlanFooterViewHolder.OnPlayPlanClickedListener?
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_activity_diary_day_item_plan_footer)
        return PlanFooterViewHolder(view, playPlanListener)
    }

    /**
     * The casts assume that only footer holders and footer items are routed here, and any other
     * pair throws ClassCastException. The click listener is replaced on every bind, so a recycled
     * holder reports its current item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val planFooterViewHolder = holder as PlanFooterViewHolder
        val planFooterItem = item as PlanFooterItem

        planFooterViewHolder.itemView.findViewById<RelativeLayout>(R.id.button)
            .bindOnClickListener(planFooterViewHolder, planFooterItem)
    }

    private fun RelativeLayout.bindOnClickListener(
        holder: PlanFooterViewHolder,
        footerItem: PlanFooterItem
    ) = setOnClickListener {
        holder.playPlanListener?.onPlayPlanClicked(footerItem)
    }
}
