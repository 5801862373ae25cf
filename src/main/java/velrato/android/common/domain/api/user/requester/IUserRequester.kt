package velrato.android.common.domain.api.user.requester

import rx.Single
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.user.User

/** Reads and writes the signed-in user through the API. */
interface IUserRequester {
    /** The signed-in user's profile as the API returns it. */
    fun fetchCurrentUser(): Single<ApiResponse>

    /** Sends the changed fields of [user]. */
    fun updateUser(user: User): Single<ApiResponse>
}
