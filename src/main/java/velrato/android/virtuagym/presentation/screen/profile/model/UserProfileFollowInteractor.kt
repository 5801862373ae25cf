/*
 * Sends a follow or unfollow PUT through the profile requester, running the request on the IO
 * scheduler and delivering the response on the Android main thread.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Follows or unfollows a user.
 */
class UserProfileFollowInteractor @Inject constructor() {

    @Inject
    lateinit var userProfileRequester: UserProfileRequester

    fun setFollowing(userId: Int, follow: Boolean): Single<ApiResponse> {
        return userProfileRequester.sendRequest(UserFollowApiRequestPut(userId, follow))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * PUT user/{id}/follow with {"follow": true} to follow, false to unfollow.
     */
    private class UserFollowApiRequestPut(private val userId: Int, private val follow: Boolean) : ApiRequestPut() {
        /**
         * The user ID goes into the path, so 42 gives "user/42/follow".
         */
        override fun getPath(): String = "user/$userId/follow"

        /**
         * The body carries only the flag, for example {"follow":false} to unfollow.
         */
        override fun buildJsonBody(): JSONObject = JSONObject().put("follow", follow)
    }
}
