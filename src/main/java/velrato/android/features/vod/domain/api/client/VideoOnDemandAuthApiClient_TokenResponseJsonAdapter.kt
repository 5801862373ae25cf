/*
 * Moshi adapter for the token response. It reads only access_token and skips any other key in the
 * object. A missing key leaves the token null rather than failing, because the property is
 * nullable.
 */
package velrato.android.features.vod.domain.api.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [VideoOnDemandAuthApiClient.TokenResponse].
 */
internal class VideoOnDemandAuthApiClient_TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VideoOnDemandAuthApiClient.TokenResponse>() {
    /**
     * selectName returns 0 for access_token and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "access_token")

    override fun fromJson(reader: JsonReader): VideoOnDemandAuthApiClient.TokenResponse {
        // Remains null if the key never appears; a body of {"expires_in": 3600} gives
        // TokenResponse(null).
        var access_token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> access_token = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VideoOnDemandAuthApiClient.TokenResponse(
            access_token = access_token
        )
    }

    /**
     * Only a null response object is rejected; a null access_token inside it is handed to the
     * string adapter as it is.
     */
    override fun toJson(writer: JsonWriter, value: VideoOnDemandAuthApiClient.TokenResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value.access_token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VideoOnDemandAuthApiClient.TokenResponse)"
}
