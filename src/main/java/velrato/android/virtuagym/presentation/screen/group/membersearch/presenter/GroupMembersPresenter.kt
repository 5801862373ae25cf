/*
 * Supplies the user list presenter with pages of a group's members. It asks the requester for the
 * group the view names and maps the results to list items. Screen tracking does nothing here.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch.presenter

import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import rx.Single
import javax.inject.Inject

/**
 * Pages the members of the group the view names.
 */
class GroupMembersPresenter @Inject constructor() : UserListPresenter<GroupMembersPresenter.View>() {

    interface View : UserListPresenter.View {
        val groupId: Int
    }

    /**
     * Must be set before loadUsers runs, since every call reads groupId from it.
     */
    lateinit var view: View

    @Inject lateinit var groupRequester: GroupRequester
    @Inject lateinit var userListItemMapper: UserListItemMapper

    override fun loadUsers(page: Int, pageSize: Int): Single<List<UserListItem>> {
        // page and pageSize pass straight through, so the base presenter decides the paging.
        return groupRequester.getMembers(view.groupId, page, pageSize).map { userListItemMapper.fromUserCompact(it) }
    }

    override fun trackScreenView() {}
}
