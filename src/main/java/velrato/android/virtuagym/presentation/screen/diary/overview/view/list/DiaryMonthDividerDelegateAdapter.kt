/*
 * Renders the month divider rows of the diary list: onCreateViewHolder inflates the labeled
 * divider layout into a ViewHolder, and onBindViewHolder stores the item on that holder and writes
 * the long month name, plus the year when needed, into its label.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryMonthDividerItem
import velrato.android.virtuagym.pro.nextlevelme.R

class DiaryMonthDividerDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_labeled_divider)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate is handed a holder it did not
        // create or an item of another type.
        holder as ViewHolder
        item as DiaryMonthDividerItem

        holder.item = item
        // DateUtils.getMonthString takes a Calendar month index, where 0 is January, so getMonth
        // must return that range for the name to be right.
        var monthYearString = DateUtils.getMonthString(item.timestamp.getMonth(), DateUtils.LENGTH_LONG)
        // The year is only shown for months outside the current year
        if (!holder.item.timestamp.isCurrentYear()) {
            monthYearString = "$monthYearString ${holder.item.timestamp.getYear()}"
        }

        // The layout passed to inflate must contain R.id.label, or this lookup returns null and the
        // bind fails.
        holder.itemView.findViewById<TextView>(R.id.label).text = monthYearString
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Set on every bind. Reading it before the first bind throws, because it is lateinit.
         */
        lateinit var item: DiaryMonthDividerItem

    }

}
