package velrato.android.common.data.api.response

import com.squareup.moshi.JsonClass
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** A v0 list response whose items are read by the caller's mapper. */
@JsonClass(generateAdapter = true)
data class ApiGetResponseV0(
    override var statuscode: Int = 0,
    override var statusmessage: String = "",
    override var result_count: Long = 0,
    override var timestamp: Long = 0,
    override var result: List<Any?> = emptyList()
) : BaseApiGetResponseV0
