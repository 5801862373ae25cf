/*
 * Supplies the view holder for a community groups entry in a multi-view-type list: it inflates the
 * entry's layout, and binding copies the entry's groups into the adapter already set on the nested
 * card view, then refreshes it. The holder is injected in its constructor, so injection always
 * finishes before the first bind.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.CommunityGroupsItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_home_community_groups.view.*

class CommunityGroupsItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflates the layout into the parent without attaching it
        val view = parent.inflate(R.layout.view_holder_home_community_groups, false)

        return GroupsJoinedViewHolder(view)
    }

    // Both casts assume the list routes only CommunityGroupsItem to this delegate; any other
    // holder or item type throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as GroupsJoinedViewHolder).bind(item as CommunityGroupsItem)
    }

    inner class GroupsJoinedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var rootView: View = view

        init {
            Injector.getViewComponent(view).injectGroupsJoinedViewHolder(this)
        }

        fun bind(item: CommunityGroupsItem) {
            val adapter = rootView.card
                .adapter

            // toList hands the adapter a fresh list, so later changes to the item's collection
            // don't reach the adapter.
            adapter.setItems(item.items.toList())
            // No diff is computed, so every nested tile is rebound on each bind.
            adapter.notifyDataSetChanged()
        }
    }
}
