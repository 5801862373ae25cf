package velrato.android.features.vod.presentation.screen.detail.presenter

import velrato.android.common.domain.model.user.UserWeight

/**
 * Stores the selected users in the config, plans the video workout and finishes the screen.
 */
class UsersSelectedHandler(
    private val presenter: VideoWorkoutDetailPresenter,
    private val users: List<UserWeight>) {

    suspend fun handle() {
        // The users are stored before planning so that the saved config carries them. The plan
        // counts as manual.
        presenter.view.config.selectedUsers = users

        presenter.planVideoWorkoutAsActivity(true)
        presenter.view.finishWithResult()
    }
}
