/*
 * Binds metric rows, each showing a checkbox, the metric name, a label for pro-only metrics and,
 * on checked rows only, a drag handle. Checkbox changes go to the adapter's listener, and pressing
 * the handle asks the shared itemTouchHelper to start a drag.
 */
package velrato.android.common.presentation.progress.selector.view

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_body_metrics_list_item.view.*

class BodyMetricsItemDelegateAdapter(private val listener: BodyMetricsAdapter.Listener) : ViewTypeDelegateAdapter {

    // Set from outside after construction; while it is null, pressing a drag handle starts
    // nothing.
    var itemTouchHelper: ItemTouchHelper? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var item: BodyMetricsListItem

        // Starts dragging the row as soon as its drag handle is pressed.
        fun dragListener(): View.OnTouchListener = View.OnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                itemTouchHelper?.startDrag(this)
            }
            // Returning false leaves the touch unconsumed, so other touch handling on the handle
            // still runs.
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = Helpers.inflate(parent, R.layout.view_holder_body_metrics_list_item)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        with(holder as ViewHolder) {
            this.item = item as BodyMetricsListItem

            Helpers.expandTouchArea(itemView.checkbox)
            // The old listener is cleared first so that setting isChecked on a recycled row does
            // not report a change the user never made.
            itemView.checkbox.setOnCheckedChangeListener(null)
            itemView.checkbox.isChecked = this.item.isChecked
            itemView.checkbox.isEnabled = true
            itemView.checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
                    // The box stays disabled after a tap until the row is bound again, and the
                    // item is read from the holder when the tap happens.
                    itemView.checkbox.isEnabled = false
                    listener.onItemChecked(this@with.item, checked)
                }
            })

            if (this.item.metric.isProOnly) {
                Helpers.visible(itemView.pro_label)
            } else {
                Helpers.gone(itemView.pro_label)
            }
            itemView.metrics_name.text = this.item.metric.name

            // Only checked rows get a handle, which matches the adapter accepting moves only onto
            // checked rows.
            if (this.item.isChecked) {
                Helpers.expandTouchArea(itemView.drag_icon)
                Helpers.visible(itemView.drag_icon)
                itemView.drag_icon.setOnTouchListener(dragListener())
            } else {
                Helpers.gone(itemView.drag_icon)
            }
        }
    }
}
