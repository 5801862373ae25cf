package velrato.android.common.domain.api.message.requestbody

import com.squareup.moshi.JsonClass

/** A post to a timeline or group; image is the name of an uploaded image, if any. */
@JsonClass(generateAdapter = true)
data class MessagePutRequestBody(
    val message: String,
    val image: String? = null
)
