/*
 * Hosts the liked-by list for a profile on the shared users list screen. In onCreate it is
 * injected, then registered as the presenter's view before onViewCreated, and it serves the group
 * id that the presenter builds its request from.
 */
package velrato.android.virtuagym.presentation.screen.likers.user.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class UserLikersActivity : UsersListActivity(), UserLikersPresenter.View {
    @Inject
    lateinit var likersPresenter: UserLikersPresenter

    override fun getPresenter(): UserListPresenter<*> {
        return likersPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectUserLikersActivity(this)
        likersPresenter.view = this
        likersPresenter.onViewCreated(this)
    }

    /**
     * Read from the intent on each access; 0 if the launching intent lacks EXTRA_REMOTE_GROUP_ID.
     */
    override val remoteGroupId: Int
        get() {
            return intent.getIntExtra(EXTRA_REMOTE_GROUP_ID, 0)
        }

    override fun getEmptyTextResId(): Int {
        return R.string.user_likers_no_content
    }

    override fun getTitleResId(): Int {
        return R.string.likes
    }

    /**
     * Key under which the caller must put the group id when starting this screen.
     */
    companion object {
        val EXTRA_REMOTE_GROUP_ID = "extra_remote_group_id"
    }
}
