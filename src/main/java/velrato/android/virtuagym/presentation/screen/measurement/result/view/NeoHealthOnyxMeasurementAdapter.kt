/*
 * Displays measurement metrics as RecyclerView rows, each showing a metric name and its value.
 * onCreateViewHolder inflates one row layout and wraps it in a single holder type.
 * onBindViewHolder fills that row from the item at the same position in items, and greys out both
 * texts when the item has no value.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementItem
import velrato.android.virtuagym.pro.nextlevelme.R

class NeoHealthOnyxMeasurementAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both the item count and binding read this list by position; the adapter never changes it.
     */
    var items: MutableList<NeoHealthOnyxMeasurementItem> = mutableListOf()

    override fun getItemCount() = items.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this holder type.
        holder as NeoHealthOnyxMeasurementAdapterViewHolder
        val item = items[position]
        // Both branches set a colour because holders are reused, so a row without a value could
        // otherwise keep the primary colour of an earlier row.
        if (item.hasValue) {
            holder.itemView.findViewById<TextView>(R.id.device_measurement_metric).setTextColor(holder.itemView.resources.getColor(R.color.fg_text_primary))
        } else {
            holder.itemView.findViewById<TextView>(R.id.device_measurement_metric).setTextColor(holder.itemView.resources.getColor(R.color.fg_text_disabled))
        }
        holder.itemView.findViewById<TextView>(R.id.device_measurement_metric).text = item.metricName
        if (item.hasValue) {
            holder.itemView.findViewById<TextView>(R.id.device_measurement_metric_value).text = item.metricValue
            holder.itemView.findViewById<TextView>(R.id.device_measurement_metric_value).setTextColor(holder.itemView.resources.getColor(R.color.fg_text_primary))
        } else {
            // A missing value shows "-" instead of leaving the text that was bound to a recycled
            // row.
            holder.itemView.findViewById<TextView>(R.id.device_measurement_metric_value).text = "-"
            holder.itemView.findViewById<TextView>(R.id.device_measurement_metric_value).setTextColor(holder.itemView.resources.getColor(R.color.fg_text_disabled))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_measurement_list_item, parent, false)
        return NeoHealthOnyxMeasurementAdapterViewHolder(view)
    }
}
