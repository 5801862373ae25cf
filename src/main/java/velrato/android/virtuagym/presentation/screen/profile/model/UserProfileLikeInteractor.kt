/*
 * Passes an API response Single through unchanged while calling the error handler for non-success
 * responses. The work subscribes on IO and observes on the main thread.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import javax.inject.Inject
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UserProfileLikeInteractor @Inject constructor() {

    @Inject
    lateinit var userProfileRequester: UserProfileRequester

    fun execute(singleResponse: Single<ApiResponse>, errorHandler: (() -> Unit)): Single<ApiResponse> {
        return singleResponse
                .map { response ->
                    if (!response.isSuccess()) {
                        // The handler runs inside map, before observeOn, so it may not be on the
                        // main thread. The failed response is still emitted, not turned into an
                        // error.
                        errorHandler.invoke()
                    }
                    response
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
