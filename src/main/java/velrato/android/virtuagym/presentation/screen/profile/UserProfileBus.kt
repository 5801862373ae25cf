package velrato.android.virtuagym.presentation.screen.profile

import android.graphics.Bitmap
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import rx.subjects.PublishSubject
import javax.inject.Inject

class UserProfileBus @Inject constructor() : RxBus() {

    /**
     * Shared by all bus instances: the header publishes image clicks, the screen publishes the
     * newly picked image.
     */
    companion object {
        val sProfileImageClickedObservable: PublishSubject<UserProfileHeaderItem> = PublishSubject.create()
        val sNewProfileImagePickedObservable: PublishSubject<Bitmap> = PublishSubject.create()
    }
}
