/*
 * Handles bitmaps from the image picker for this editor by resizing them and uploading them
 * through the presenter's interactors. It writes the upload result into the presenter's image path
 * and view, and registers its subscription in the presenter's shared CompositeSubscription.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.graphics.Bitmap
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController

class ProfessionalProfileImageListener(
    private val presenter: ProfessionalProfileEditorPresenter
) : ImagePickerController.Listener {
    /**
     * Picker errors are ignored, so the view stays unchanged.
     */
    override fun onError() {
    }

    override fun onBitmapReady(bitmap: Bitmap) {
        presenter.view.showPictureLoading()
        // Resized against 500 by 500 bounds before upload.
        val resizedBitmap = presenter.bitmapResizer.resize(bitmap, 500f, 500f)
        val subscription = presenter
            .userProfileImageInteractor
            .imageUploaderInteractor
            .uploadBitmap(resizedBitmap)
            .subscribeOnIoObserveOnMain()
            .subscribeLoggingErrors {
                // The value emitted by the upload is stored as the new image path.
                presenter.profileImagePath = it
                presenter.view.setProfileImage(it)
            }
        presenter.subscriptions.add(subscription)
    }
}
