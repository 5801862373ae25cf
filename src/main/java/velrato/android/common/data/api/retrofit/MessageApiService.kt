/*
 * Two suspending Retrofit calls, served by the monolith instance, post the same message body
 * either to one user or to a group; both return the raw response body.
 */
package velrato.android.common.data.api.retrofit

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody

/** Posts messages to a user's timeline or to a group. */
interface MessageApiService {

    @POST("v0/user/{userId}/message")
    suspend fun postMessageToUser(@Body body: MessagePutRequestBody, @Path("userId") userId: Number): Response<ResponseBody>

    /**
     * A group post also names its club as a query parameter.
     */
    @POST("v0/group/{groupId}/message")
    suspend fun postMessageToGroup(
        @Body body: MessagePutRequestBody,
        @Path("groupId") groupId: Number,
        @Query("club_id") clubId: Number
    ): Response<ResponseBody>
}
