/*
 * Hosts the followings list on top of the shared list activity and serves as the presenter's view
 * by supplying the group id, empty text and title. In onCreate, injection comes first, then the
 * presenter gets this activity as its view, and then it is started.
 */
package velrato.android.virtuagym.presentation.screen.following.view

import android.os.Bundle

import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.following.presenter.UserFollowingsPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class UserFollowingsActivity : UsersListActivity(), UserFollowingsPresenter.View {

    companion object

    @Inject lateinit var followingsPresenter: UserFollowingsPresenter

    /**
     * The base activity reaches the presenter only through this getter, which is valid once
     * injection in onCreate has run.
     */
    override fun getPresenter(): UserListPresenter<*> = followingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes after super.onCreate and before any use of followingsPresenter, which is lateinit
        // and unset until this call.
        Injector.getActivityComponent(this).injectUserFollowingsActivity(this)

        // Set before onViewCreated so that a load started there can call getGroupId.
        followingsPresenter.view = this
        followingsPresenter.onViewCreated(this)
    }

    /**
     * A missing extra gives group id 0, which is sent in the followings request as is.
     */
    override fun getGroupId(): Int = intent.getIntExtra("extra_remote_group_id", 0)
    override fun getEmptyTextResId(): Int = R.string.user_followings_no_content

    override fun getTitleResId(): Int = R.string.followings
}
