/*
 * Turns the two IUserRequester calls into requests sent through the inherited sendRequest:
 * fetching issues the "user/current" GET, and updating maps the User to a request body and PUTs
 * it.
 */
package velrato.android.common.domain.api.user.requester

import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestPut
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/** Reads and writes the signed-in user through the monolith API. */
open class UserRequester @Inject constructor() : ApiRequester(), IUserRequester {

    @Inject
    lateinit var userMapper: UserMapper

    override fun fetchCurrentUser(): Single<ApiResponse> = sendRequest(UserCurrentApiRequestGet())

    override fun updateUser(user: User): Single<ApiResponse> {
        // If field injection never ran, a new UserMapper is used instead of reading the lateinit
        // field and throwing.
        val mapper = if (this::userMapper.isInitialized) userMapper else UserMapper()
        return sendRequest(UserCurrentApiRequestPut(mapper.toRequestBody(user)))
    }
}
