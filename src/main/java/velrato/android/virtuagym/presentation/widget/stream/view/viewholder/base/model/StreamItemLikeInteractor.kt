/*
 * Decorates a like request so that a failed response triggers a callback. execute only wraps the
 * given Single: the work runs on the io scheduler and delivers on the Android main thread, and
 * nothing starts until the caller subscribes.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import javax.inject.Inject
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StreamItemLikeInteractor @Inject
internal constructor() {

    @Inject
    lateinit var messageRequester: MessageRequester
    @Inject
    lateinit var socialUpdateRequester: SocialUpdateRequester

    fun execute(observable: Single<ApiResponse>, onError: () -> Unit): Single<ApiResponse> {
        return observable
                .map { apiResponse: ApiResponse ->
                    if (!apiResponse.isSuccess()) {
                        onError()
                    }
                    apiResponse
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
