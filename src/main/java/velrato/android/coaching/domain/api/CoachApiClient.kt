/*
 * Gives coach features typed Retrofit interfaces for the club, member, note, medical, credit and
 * coach profile endpoints under v1. All interfaces share one Retrofit instance from
 * MonolithRetrofitFactory, created lazily on the first use of any API, and each interface is also
 * created lazily. Every method is a suspend function returning Response, which does not throw on
 * an error status, so callers check the status themselves. List answers are read into ListResult
 * and single objects into Result.
 */
package velrato.android.coaching.domain.api

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.client.response.CoachClientGetResponse
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryJsonModel
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditJsonModel
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoJsonModel
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.api.note.requestbody.ClubMemberNoteRequestBody
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0
import javax.inject.Inject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The coach endpoints of the platform API, built on the monolith Retrofit like ActivityCoreApiClient.
 */
class CoachApiClient @Inject constructor() {
    /**
     * Must be injected before the first value of any API below is read. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first uses still build a single
     * Retrofit.
     */
    private val retrofit: Lazy<Retrofit> = lazy { monolithRetrofitFactory.createRetrofit() }

    /**
     * Reading any of these values calls retrofit.value, which creates the shared Retrofit if it
     * does not exist yet.
     */
    val coachClientApi: Lazy<CoachClientApi> = lazy { retrofit.value.create(CoachClientApi::class.java) }
    val memberNoteApi: Lazy<MemberNoteApi> = lazy { retrofit.value.create(MemberNoteApi::class.java) }
    val medicalInfoApi: Lazy<MedicalInfoApi> = lazy { retrofit.value.create(MedicalInfoApi::class.java) }
    val clubMemberApi: Lazy<ClubMemberApi> = lazy { retrofit.value.create(ClubMemberApi::class.java) }
    val coachProfileApi: Lazy<CoachProfileApi> = lazy { retrofit.value.create(CoachProfileApi::class.java) }

    /** A v1 answer holding one object under "result". */
    @JsonClass(generateAdapter = true)
    class Result<T>(val result: T?) : JsonModel

    /** A v1 answer holding a list under "result". */
    @JsonClass(generateAdapter = true)
    class ListResult<T>(
            override val statuscode: Int = 0,
            override val statusmessage: String = "",
            override val result_count: Long = 0,
            override val timestamp: Long = 0,
            override val result: List<T> = emptyList()
    ) : BaseApiGetResponseV0

    /**
     * Lists the clients of one coach in a club, with a result limit and paging parameters.
     */
    interface CoachClientApi {
        /**
         * The club id is sent both as a path segment and as a query parameter, taken from two
         * separate arguments. Each nextPage entry is appended as its own query parameter, so an
         * empty map adds none and a map with one entry k to v adds k=v.
         */
        @GET("v1/club/{club_id}/coach/{user_id}/clients")
        suspend fun get(@Path("club_id") clubId: Long, @Path("user_id") userId: Int, @Query("max_results") maxResults: Long,
                        @Query("club_id") queryClubId: Long, @QueryMap nextPage: Map<String, String>): Response<CoachClientGetResponse>
    }

    /**
     * Notes on one club member: get lists them, post creates one, and put replaces one by note id.
     */
    interface MemberNoteApi {
        @GET("v1/club/{club_id}/member/{member_id}/notes")
        suspend fun get(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long): Response<ListResult<MemberNoteJsonModel>>

        @POST("v1/club/{club_id}/member/{member_id}/notes")
        suspend fun post(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Body body: ClubMemberNoteRequestBody): Response<Result<MemberNoteJsonModel>>

        @PUT("v1/club/{club_id}/member/{member_id}/notes/{note_id}")
        suspend fun put(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Path("note_id") noteId: Long, @Body body: ClubMemberNoteRequestBody): Response<Result<MemberNoteJsonModel>>
    }

    /**
     * Medical entries of one member. get sends sync_from as a query parameter, while update and
     * delete address an entry by its string guid.
     */
    interface MedicalInfoApi {
        @GET("v1/club/{club_id}/member/{member_id}/medical")
        suspend fun get(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Query("sync_from") syncFrom: Long): Response<ListResult<MedicalInfoJsonModel>>

        @POST("v1/club/{club_id}/member/{member_id}/medical")
        suspend fun post(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Body body: MedicalInfoJsonModel): Response<Result<MedicalInfoJsonModel>>

        @PUT("v1/club/{club_id}/member/{member_id}/medical/{guid}")
        suspend fun put(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Path("guid") guid: String, @Body body: MedicalInfoJsonModel): Response<Result<MedicalInfoJsonModel>>

        /**
         * Response<Any> leaves the body without a model type.
         */
        @DELETE("v1/club/{club_id}/member/{member_id}/medical/{guid}")
        suspend fun delete(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Path("guid") guid: String): Response<Any>
    }

    /**
     * Coach profile bodies are plain maps, so any set of keys can be sent. post goes to the
     * collection, and put targets one profile id.
     */
    interface CoachProfileApi {
        @POST("v1/club/{club_id}/coach/profile")
        suspend fun post(@Path("club_id") clubId: Long, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Any>

        @PUT("v1/club/{club_id}/coach/profile/{profile_id}")
        suspend fun put(@Path("club_id") clubId: Long, @Path("profile_id") profileId: Long, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Any>
    }

    /**
     * Member permissions, coach assignment, the club's coach list, and member credits with their
     * history.
     */
    interface ClubMemberApi {
        @GET("v1/club/{club_id}/member/{member_id}/permissions")
        suspend fun getPermissions(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long): Response<ListResult<String>>

        /**
         * A PUT with no body; all three ids are in the path.
         */
        @PUT("v1/club/{club_id}/member/{member_id}/coaches/{coach_member_id}")
        suspend fun assignCoach(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Path("coach_member_id") coachMemberId: Long): Response<Any>

        /**
         * Each coach comes back as an untyped map of fields.
         */
        @GET("v1/club/{club_id}/coaches")
        suspend fun getCoaches(@Path("club_id") clubId: Long): Response<ListResult<Map<String, @JvmSuppressWildcards Any?>>>

        @GET("v1/club/{club_id}/member/{member_id}/credits")
        suspend fun getCredits(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long): Response<ListResult<ClubMemberCreditJsonModel>>

        @PUT("v1/club/{club_id}/member/{member_id}/credits/{credit_id}")
        suspend fun editCredits(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Path("credit_id") creditId: String,
                                @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Any>

        /**
         * Credit ids are strings here. The from query parameter takes the fromSeconds value
         * unchanged.
         */
        @GET("v1/club/{club_id}/member/{member_id}/credits/{credit_id}/history")
        suspend fun getCreditHistory(@Path("club_id") clubId: Long, @Path("member_id") memberId: Long, @Path("credit_id") creditId: String,
                                     @Query("from") fromSeconds: Long): Response<ListResult<ClubMemberCreditHistoryJsonModel>>
    }

}
