package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardItemAdapter

/**
 * The last card of the joined groups row, which opens the group overview.
 */
class GroupCardMoreItem : ListItem {

    override fun getViewType(): Int = GroupCardItemAdapter.VIEW_TYPE_ACTION_ITEM

    override fun getItemId(): Long = Long.MAX_VALUE
}
