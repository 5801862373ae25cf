/*
 * Sends messages through a Retrofit service built on first use. ApiClient creates the Retrofit
 * instance from the injected factory only when apiService is first read, so injection must be
 * complete by then. The service PUTs a message body either to a user path or to a group path that
 * carries an act_as_club query.
 */
package velrato.android.virtuagym.presentation.screen.composepost.model

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import javax.inject.Inject

/**
 * Posts a message on a user's timeline or in a group.
 */
class MessageInteractor @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient

    class ApiClient @Inject constructor() {
        @Inject lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

        private val retrofit: Retrofit by lazy { monolithRetrofitFactory.createRetrofit() }

        val apiService: MessageApiService by lazy { retrofit.create(MessageApiService::class.java) }
    }

    interface MessageApiService {
        @PUT("user/{userId}/message")
        suspend fun postMessageToUser(@Body body: MessagePutRequestBody, @Path("userId") userId: Int): Response<ResponseBody>

        @PUT("group/{groupId}/message")
        suspend fun postMessageToGroup(@Body body: MessagePutRequestBody, @Path("groupId") groupId: Int, @Query("act_as_club") clubId: Long): Response<ResponseBody>
    }
}
