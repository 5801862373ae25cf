/*
 * Retrofit interface for fetching catalogue videos. The suspend call returns the raw Response, so
 * the caller checks the status and body itself.
 */
package velrato.android.features.vod.domain.api.client

import com.squareup.moshi.JsonClass
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

/** The video list of the video-on-demand catalogue. */
interface VideoOnDemandApiClient {

    /**
     * results is nullable, so a body without that key gives null rather than a parse error.
     */
    @JsonClass(generateAdapter = true)
    class VideosResponse(val results: List<VideoOnDemandVideoJsonModel>?)

    @GET("api/videos")
    suspend fun getVideos(@Header("Authorization") authorization: String): Response<VideosResponse>
}
