/*
 * Fills one body composition row with a colour swatch, the metric name and the value text, and
 * reports a click on the row with its item.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.pro.nextlevelme.R

class BodyCompositionListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    interface Listener {
        fun onItemClicked(item: BodyCompositionListItem)
    }

    /**
     * Views are looked up by id on every bind, and the click listener is set anew each time, so a
     * reused row reports its current item rather than an earlier one.
     */
    fun bind(item: BodyCompositionListItem, listener: Listener) {
        itemView.findViewById<View>(R.id.metric_color).setBackgroundColor(item.color)
        itemView.findViewById<TextView>(R.id.metric_name).text = item.name
        itemView.findViewById<TextView>(R.id.metric_value).text = item.valueText
        itemView.setOnClickListener { listener.onItemClicked(item) }
    }
}
