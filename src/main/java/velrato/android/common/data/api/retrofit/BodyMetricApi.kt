package velrato.android.common.data.api.retrofit

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.bodymetric.requestbody.BodyMetricRequestBody
import velrato.android.common.domain.api.bodymetric.response.BodyMetricGetResponse
import velrato.android.common.domain.api.bodymetric.response.BodyMetricPutResponse
import velrato.android.common.domain.api.bodymetricdefinition.response.BodyMetricDefinitionGetResponse

/** Body metrics of the monolith API (v0). Times are Unix seconds. */
interface BodyMetricApi {

    @GET("v0/bodymetric")
    suspend fun get(@Query("sync_from") createdAfter: Long): Response<BodyMetricGetResponse?>

    /** The body metric definitions changed after a time (Unix seconds). */
    @GET("v0/bodymetric/definition")
    suspend fun getDefinitions(@Query("sync_from") changedAfter: Long): Response<BodyMetricDefinitionGetResponse>

    /** A coach reading the body metrics of one club member. */
    @GET("v0/bodymetric")
    suspend fun get(
        @Query("sync_from") createdAfter: Long,
        @Query("member_id") memberId: Number,
        @Query("club_id") clubId: Number
    ): Response<BodyMetricGetResponse?>

    @PUT("v0/user/{userId}/bodymetric")
    suspend fun put(@Path("userId") userId: Number, @Body body: BodyMetricRequestBody): Response<BodyMetricPutResponse?>

    @DELETE("v0/bodymetric/{metricId}")
    suspend fun delete(@Path("metricId") metricId: Long, @Query("domain_id") domainId: Number): Response<ResponseBody>
}
