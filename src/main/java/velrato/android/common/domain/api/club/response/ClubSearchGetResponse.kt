package velrato.android.common.domain.api.club.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel

/** The clubs found within a map area. */
@JsonClass(generateAdapter = true)
data class ClubSearchGetResponse(
    var statuscode: Int = 0,
    var statusmessage: String = "",
    var result_count: Long = 0,
    var result: List<ClubV1JsonModel> = emptyList()
)
