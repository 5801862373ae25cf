/*
 * Delegate that inflates the sub-header layout into its holder. On bind, it sets the header_title
 * text from the SubHeaderItem's string resource.
 */
package velrato.android.common.presentation.adapter.subheader

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

class SubHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return SubHeaderItemViewHolder(parent.inflate(R.layout.view_holder_sub_header))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ListItem) {
        // Both casts expect only SubHeaderItem rows and their holders to reach this delegate; any
        // other type throws ClassCastException.
        val viewHolder = holder as SubHeaderItemViewHolder
        val headerItem = item as SubHeaderItem
        viewHolder.itemView.findViewById<TextView>(R.id.header_title).setText(headerItem.titleResId)
    }
}
