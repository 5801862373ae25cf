/*
 * Binds the day header: the weekday and day of month of the row's timestamp. Both are drawn in the
 * accent colour when the day is selected and in the primary text colour otherwise. The holder gets
 * the accent colour injected when it is created. A nested delegate inflates an empty layout and
 * binds nothing, for rows without content.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Date
import javax.inject.Inject

/**
 * The day header of the diary: weekday and day number, in the accent colour when selected.
 */
class DiaryDayHeaderDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_diary_day_header)
        val holder = ViewHolder(view)
        // Fills accentColor, which every bind reads.
        Injector.getViewComponent(view).injectDiaryDayHeaderViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as DiaryHeaderItem
        // The timestamp's milliseconds become a Date, which DateFormat formats in the device's
        // default time zone.
        val date = Date(item.timestamp.millis)
        val weekDay = holder.itemView.findViewById<TextView>(R.id.week_day)
        val dayNumber = holder.itemView.findViewById<TextView>(R.id.day_number)
        // EEE gives the short weekday name, such as Mon, and d gives the day without padding, such
        // as 5 rather than 05.
        weekDay.text = DateFormat.format("EEE", date)
        dayNumber.text = DateFormat.format("d", date)
        // A colour is set in both cases because holders are reused between selected and unselected
        // days.
        val color = if (item.isSelected) holder.accentColor.color else holder.itemView.context.getColor(R.color.fg_text_primary)
        weekDay.setTextColor(color)
        dayNumber.setTextColor(color)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject
        lateinit var accentColor: AccentColor
    }

    /**
     * Rows without content of their own (an empty day, the end of the list).
     */
    class EmptyDelegateAdapter : ViewTypeDelegateAdapter {
        /**
         * An anonymous holder with no fields, since there is nothing to bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_diary_empty)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {}
    }
}
