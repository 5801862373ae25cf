/*
 * Handles a finished profile image upload: a false result redraws the current list and shows the
 * upload error, and true does nothing.
 */
package velrato.android.virtuagym.presentation.screen.profile.presenter

import rx.functions.Action1

class UploadProfileImageOnSuccessAction(val presenter: UserProfilePresenter): Action1<Boolean> {

    override fun call(success: Boolean) {
        if (!success) {
            presenter.displayItems()
            presenter.view.showUploadError()
        }
    }
}
