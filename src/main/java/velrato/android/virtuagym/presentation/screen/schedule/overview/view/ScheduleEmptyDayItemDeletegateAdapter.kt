/*
 * Delegate adapter that inflates the empty-day layout and writes the item's message into it. It
 * relies on being called only for items and holders of its own view type.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.view_holder_schedule_empty_day.view.*

class ScheduleEmptyDayItemDeletegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_schedule_empty_day)
        return ScheduleEmptyDayItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate receives a holder or item of
        // another type, so routing by view type must match.
        val viewHolder = holder as ScheduleEmptyDayItemViewHolder
        val model = item as ScheduleEmptyItem

        with(viewHolder.itemView) {
            message.text = model.message
        }
    }

    class ScheduleEmptyDayItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
