/*
 * Moshi adapter for the video list response. It reads only the results key and skips every other
 * key. The list itself goes through Moshi's own adapter for a List of VideoOnDemandVideoJsonModel,
 * so each element is parsed by whatever adapter Moshi has for that type.
 */
package velrato.android.features.vod.domain.api.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel

/**
 * JsonAdapter for [VideoOnDemandApiClient.VideosResponse].
 */
internal class VideoOnDemandApiClient_VideosResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VideoOnDemandApiClient.VideosResponse>() {
    /**
     * Lets selectName return an index for the key, 0 for results and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results")
    private val nullableListOfVideoOnDemandVideoJsonModelAdapter: JsonAdapter<List<VideoOnDemandVideoJsonModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, VideoOnDemandVideoJsonModel::class.java), emptySet(), "results")

    override fun fromJson(reader: JsonReader): VideoOnDemandApiClient.VideosResponse {
        // Stays null when the key is absent, so a body of {} becomes VideosResponse(null).
        var results: List<VideoOnDemandVideoJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If results appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> results = nullableListOfVideoOnDemandVideoJsonModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VideoOnDemandApiClient.VideosResponse(
            results = results
        )
    }

    /**
     * Always writes the results key, passing value.results to the list adapter as it is.
     */
    override fun toJson(writer: JsonWriter, value: VideoOnDemandApiClient.VideosResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        nullableListOfVideoOnDemandVideoJsonModelAdapter.toJson(writer, value.results)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VideoOnDemandApiClient.VideosResponse)"
}
