/*
 * Ties the shared ApiResponseParser to ClubApiResponse: apiResponseType names the class it reads,
 * and ClubJsonModel is the element type of its results.
 */
package velrato.android.common.domain.api.club.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel
import javax.inject.Inject

/** Parses a response holding one club. */
class ClubApiResponseParser @Inject constructor() : ApiResponseParser<ClubApiResponse, ClubJsonModel>() {
    override val apiResponseType: Class<ClubApiResponse> = ClubApiResponse::class.java
}
