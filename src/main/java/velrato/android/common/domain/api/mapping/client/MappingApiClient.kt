package velrato.android.common.domain.api.mapping.client

import com.squareup.moshi.JsonClass
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** Looks up what a scanned code (e.g. a machine's QR code) stands for. */
interface MappingApiClient {

    @GET("v1/mapping/{code}")
    suspend fun getMappingForId(@Path("code") code: String): Response<MappingGetResponse>

    /** The things a code maps to; usually one. */
    @JsonClass(generateAdapter = true)
    data class MappingGetResponse(
        val statuscode: Int = 0,
        val result: List<MappingResultItem> = emptyList()
    )

    /** One mapping: its [type] (e.g. "activity") and the id of the thing. */
    @JsonClass(generateAdapter = true)
    data class MappingResultItem(
        val type: String = "",
        val id: Long = 0
    )
}
