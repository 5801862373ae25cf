/*
 * Supplies the divider row: onCreateViewHolder inflates the divider layout into a plain holder,
 * and binding does nothing, since the row shows no item data.
 */
package velrato.android.common.presentation.progress.selector.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

class BodyMetricsDividerDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = Helpers.inflate(parent, R.layout.view_holder_body_metrics_divider_item)
        return ViewHolder(view)
    }

    /**
     * Left empty because the layout is static; the item passed in is ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) { }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
