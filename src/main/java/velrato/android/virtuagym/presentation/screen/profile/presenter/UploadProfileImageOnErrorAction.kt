/*
 * Handles a failed profile image upload by logging the error, redrawing the presenter's current
 * list and showing the view's upload error.
 */
package velrato.android.virtuagym.presentation.screen.profile.presenter

import velrato.android.logging.Logger
import rx.functions.Action1

class UploadProfileImageOnErrorAction(val presenter: UserProfilePresenter): Action1<Throwable> {

    override fun call(throwable: Throwable) {
        Logger.log(throwable)
        presenter.displayItems()
        presenter.view.showUploadError()
    }
}
