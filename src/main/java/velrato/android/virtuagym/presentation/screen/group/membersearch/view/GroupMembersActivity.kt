/*
 * Lists the members of the group whose id comes in the launching intent, reusing the user list
 * screen with the injected members presenter. onCreate injects the fields, gives the presenter
 * this view and only then tells it the view was created.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The members of a group; a tap opens the member's profile.
 */
class GroupMembersActivity : UsersListActivity(), GroupMembersPresenter.View {

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
    }

    @Inject lateinit var membersPresenter: GroupMembersPresenter

    /**
     * Read from the intent on every access; without the extra it is 0.
     */
    override val groupId: Int
        get() = intent.getIntExtra(EXTRA_GROUP_ID, 0)

    override fun getPresenter(): UserListPresenter<*> = membersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next two lines, which use the lateinit presenter.
        Injector.getActivityComponent(this).injectGroupMembersActivity(this)
        membersPresenter.view = this
        membersPresenter.onViewCreated(this)
    }

    override fun getEmptyTextResId(): Int = R.string.members_no_content

    override fun getTitleResId(): Int = R.string.members
}
