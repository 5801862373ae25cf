/*
 * Uploads the bitmap with ImageUploadRequester and passes the upload's result to
 * MemberPictureUploadResponseFunc, which gets this interactor and so its repository and data
 * mapper. The chain subscribes on the IO scheduler and emits on the main thread.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import android.graphics.Bitmap
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.api.image.ImageUploadRequester
import rx.Single
import javax.inject.Inject

/**
 * Uploads a new picture of the selected client and stores its file name on the client.
 */
class MemberPictureInteractor @Inject constructor() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var imageUploadRequester: ImageUploadRequester

    fun uploadProfileImage(bitmap: Bitmap): Single<*> =
            imageUploadRequester.uploadImage(bitmap).flatMap(MemberPictureUploadResponseFunc(this)).subscribeOnIoObserveOnMain()
}
