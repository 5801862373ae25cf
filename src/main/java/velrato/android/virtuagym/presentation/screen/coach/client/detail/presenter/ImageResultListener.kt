/*
 * Takes the bitmap from the image picker, resizes it, uploads it as the member picture and then
 * reloads the selected client so the header can show the new image.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.graphics.Bitmap
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController

class ImageResultListener(private val presenter: CoachClientDetailPresenter) : ImagePickerController.Listener {
    override fun onBitmapReady(bitmap: Bitmap) {
        val profileImageBitmap = presenter.bitmapResizer.resize(bitmap, 500f, 500f)
        // The upload joins the presenter's subscriptions.
        presenter.subscriptions.add(
            presenter.memberPictureInteractor.uploadProfileImage(profileImageBitmap)
                .subscribeLoggingErrors { presenter.loadSelectedClientData() }
        )
    }

    override fun onError() {}
}
