package velrato.android.virtuagym.presentation.screen.profile.presenter

import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import rx.functions.Action1

/**
 * Opens the image picker on the user's own profile, otherwise opens the profile image
 * of a user that is not blocked.
 */
class SubscribeProfileImageClickedAction(private val presenter: UserProfilePresenter): Action1<UserProfileHeaderItem> {

    override fun call(headerItem: UserProfileHeaderItem) {
        // The own profile opens the picker. Another user's image opens only when they are not
        // blocked; otherwise the click does nothing.
        if (presenter.isOwnProfile(headerItem.userProfile.id)) {
            presenter.view.openImagePicker()
        } else if (!presenter.blockUserInteractor.isUserBlocked(headerItem.userProfile.id)) {
            presenter.navigator.openImageZoom(headerItem.userProfile.imageUrl)
        }
    }
}
