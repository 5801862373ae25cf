/*
 * Holds a plan footer row and the optional listener that the footer adapter's click handler calls
 * with the bound item.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlanFooterViewHolder(itemView: View, val playPlanListener: OnPlayPlanClickedListener?) :
    RecyclerView.ViewHolder(itemView) {
    interface OnPlayPlanClickedListener {
        fun onPlayPlanClicked(planFooterItem: PlanFooterItem)
    }
}
