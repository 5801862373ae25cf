package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityAdapter

/**
 * The row of joined group cards at the top of the community stream.
 */
class CommunityGroupsItem(val items: List<ListItem>) : ListItem {

    override fun getViewType(): Int = HomeCommunityAdapter.VIEW_TYPE_GROUPS

    override fun getItemId(): Long = Long.MAX_VALUE - 1
}
