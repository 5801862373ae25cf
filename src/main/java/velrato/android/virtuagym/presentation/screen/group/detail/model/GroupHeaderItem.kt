/*
 * The header row of a group's detail list, built from the group and its first page of members;
 * avatars may be null.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailHeaderItemDelegateAdapter

/**
 * The group's description and member pictures; memberCount does not count the viewer.
 */
class GroupHeaderItem(
        val groupId: Int,
        val description: String?,
        val isMember: Boolean,
        val memberCount: Int,
        val members: List<Member>
) : ListItem {

    class Member(val user_avatar: String?)

    /**
     * A fixed id, so a list holds one header, and stream rows must not use Long.MAX_VALUE.
     */
    override fun getItemId(): Long = Long.MAX_VALUE

    /**
     * Uses the header delegate's holder type, the same key the detail adapter registers that
     * delegate under.
     */
    override fun getViewType(): Int = GroupDetailHeaderItemDelegateAdapter.ViewHolder.viewType
}
