/*
 * Binds one row of the progress detail list: a date label, the metric value formatted with its
 * definition, and a checkbox whose state is kept on the ProgressDetailListItem and reported
 * through Listener. onCreateViewHolder inflates the row, and the ViewHolder injects its two
 * formatters when it is built, so they are ready before onBindViewHolder reads them. Each bind
 * writes the item's state back onto the recycled views, so the item, not the view, is where the
 * checked state lives.
 */
package velrato.android.common.presentation.progress.detail.view.list

import android.view.View
import android.widget.TextView
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ProgressDetailListItemDelegateAdapter(val listener: Listener) : ViewTypeDelegateAdapter {

    interface Listener {
        fun onItemChanged(item: ProgressDetailListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_progress_detail_list_item)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ViewHolder
        val progressItem = item as ProgressDetailListItem

        val timeStamp = progressItem.bodyMetric.timestamp
        // Today and yesterday get fixed strings; any other day gets the localized date, with its
        // year added in parentheses only when it is not the current year.
        val dateText = when {
            timeStamp.isToday() ->
                holder.itemView.resources.getString(R.string.today)
            timeStamp.isYesterday() ->
                holder.itemView.resources.getString(R.string.yesterday)
            else -> {
                holder.dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._JANUARY_1, timeStamp).let {
                    if (!timeStamp.isThisYear()) {
                        "$it (${timeStamp.getYear()})"
                    } else {
                        it
                    }
                }
            }
        }

        viewHolder.itemView.findViewById<TextView>(R.id.date).text = dateText

        val value = viewHolder.bodyMetricValueUnitFormatter.format(progressItem.bodyMetric, progressItem.definition)
        viewHolder.itemView.findViewById<TextView>(R.id.value).text = value

        // The old listener is cleared first so that setting isChecked from a recycled row does not
        // call onItemChanged for an item the user never touched.
        viewHolder.itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        viewHolder.itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked = progressItem.isChecked
        // The item is changed in place before the callback, so the listener sees the new state on
        // the same object the adapter holds.
        viewHolder.itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, isChecked ->
            progressItem.isChecked = isChecked
            listener.onItemChanged(progressItem)
        }
        viewHolder.itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).visibility =
                if (progressItem.isSelectable) View.VISIBLE else View.GONE
        viewHolder.itemView.setOnClickListener {
            viewHolder.itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked =
                    !viewHolder.itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked
        }
        viewHolder.itemView.isClickable = progressItem.isSelectable
    }

    /**
     * Injection runs in init, through a component found from the view, so both lateinit fields are
     * set before any bind can use them.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject
        lateinit var dateFormatter: DateFormatter

        @Inject
        lateinit var bodyMetricValueUnitFormatter: BodyMetricValueUnitFormatter

        init {
            CommonInjector.getViewComponent(view).injectProgressDetailListItemViewHolder(this)
        }
    }
}
