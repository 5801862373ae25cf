/*
 * Uploads a profile bitmap and writes the returned image URL into the locally stored user as its
 * avatar path. It marks the user modified, saves it with InsertUser, then enqueues a full sync and
 * emits true. The chain subscribes on IO and observes on main. An upload or save error, or a
 * missing user hitting the non-null assertion, ends the Single with an error before any sync is
 * enqueued.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import android.graphics.Bitmap
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.image.uploader.ImageUploaderInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject
import rx.Single

class UserProfileImageInteractor @Inject constructor() {

    @Inject
    lateinit var userRepository: UserRepository
    @Inject
    lateinit var userDataMapper: UserDataMapper
    @Inject
    lateinit var imageUploaderInteractor: ImageUploaderInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    fun uploadProfileImage(bitmap: Bitmap): Single<Boolean> {
        return imageUploaderInteractor.uploadBitmap(bitmap)
                .flatMap { imageUrl ->
                    userRepository.find()
                            .flatMap { user ->
                                user!!.avatarPath = imageUrl
                                user.markModified()
                                InsertUser(user).toSingle()
                            }
                            .map { _ ->
                                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type)
                                true
                            }
                }
                .subscribeOnIoObserveOnMain()
    }
}
