/*
 * Creates and binds the sub header rows of the challenge grid. A view inflated from the sub header
 * layout is wrapped in a holder, and binding writes the item's title into that view's header text.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

class ChallengeSubHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_sub_header)

        return ChallengeSubHeaderItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw if this delegate gets another holder or item type, so it must serve
        // only sub header items.
        val viewHolder = holder as ChallengeSubHeaderItemViewHolder
        val headerItem = item as ChallengeSubHeaderItem

        with(viewHolder) {
            itemView.findViewById<TextView>(R.id.header_title).text = headerItem.title
        }
    }
}
