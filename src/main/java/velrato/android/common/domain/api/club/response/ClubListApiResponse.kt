/*
 * Defines the club-list response and the parser bound to it; the parser's apiResponseType names
 * ClubListApiResponse as the class to read.
 */
package velrato.android.common.domain.api.club.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel
import javax.inject.Inject

/** A list of clubs; "result" holds them. */
@JsonObject
class ClubListApiResponse : BaseApiResponse<ClubJsonModel>() {

    @JsonField
    var result: List<ClubJsonModel>? = null

    /**
     * A missing or non-array "result" leaves result null, so results falls back to an empty list
     * rather than null.
     */
    override val results: List<ClubJsonModel>
        get() = result ?: ArrayList()
}

/** Parses a list of clubs. */
class ClubListApiResponseParser @Inject constructor() : ApiResponseParser<ClubListApiResponse, ClubJsonModel>() {
    override val apiResponseType: Class<ClubListApiResponse> = ClubListApiResponse::class.java
}
