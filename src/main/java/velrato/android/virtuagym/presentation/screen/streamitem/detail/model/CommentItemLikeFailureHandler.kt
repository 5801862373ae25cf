/*
 * Passes an API response through unchanged as an Rx mapping step, first running onFailure when the
 * response reports no success.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import velrato.android.common.data.api.response.ApiResponse
import rx.functions.Func1

class CommentItemLikeFailureHandler<T, R>(val onFailure: () -> Unit) : Func1<T, R> {
    override fun call(response: T): R {
        val r = response as ApiResponse
        if (!r.isSuccess()) {
            onFailure.invoke()
        }

        return response as R
    }
}
