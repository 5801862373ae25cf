/*
 * Delegate adapter that inflates the schedule header layout and shows the header item's title as
 * the day title. The holder created here is the type that the bind step casts back.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.view_holder_schedule_header_item.view.*

class ScheduleHeaderItemDeletegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_schedule_header_item)
        return ScheduleHeaderItemViewHolder(view)
    }

    // The casts assume this delegate receives only its own holders and header items. Any other
    // type throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ScheduleHeaderItemViewHolder
        val model = item as ScheduleHeaderItem

        with(viewHolder.itemView) {
            day_title.text = model.title
        }
    }
}
