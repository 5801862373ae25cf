/*
 * A joined group card; its row id is the group id widened to Long, so each group keeps a stable id
 * across list updates.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardItemAdapter

class GroupCardGroupItem(val groupId: Int, val title: String, val imageUrl: String?) : ListItem {

    override fun getViewType(): Int = GroupCardItemAdapter.VIEW_TYPE_GROUP_ITEM

    override fun getItemId(): Long = groupId.toLong()
}
