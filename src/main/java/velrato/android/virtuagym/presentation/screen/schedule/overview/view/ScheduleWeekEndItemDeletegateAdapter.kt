/*
 * Delegate for the week-end row. It inflates the next-week layout, and on each bind it wires the
 * button to the listener through setOnClickDebouncedListener.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The end of a week's events, with a button to the next week.
 */
class ScheduleWeekEndItemDeletegateAdapter(val listener: ViewHolder.WeekEndItemListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.view_holder_schedule_week_end))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The item is never read, so every week-end row behaves the same. The click handler is set
        // again on each bind of a reused holder.
        holder.itemView.findViewById<View>(R.id.next_week_button).setOnClickDebouncedListener { listener.onWeekEndClicked() }
    }

    /**
     * The holder only hosts the listener interface and keeps no view references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        interface WeekEndItemListener {
            fun onWeekEndClicked()
        }
    }
}
