/*
 * Binds the shared ApiResponseParser to ClubGoalApiResponse, whose results ClubGoalRequester turns
 * into goals via ParseApiResponseToJsonModels.
 */
package velrato.android.common.domain.api.clubgoal.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel
import javax.inject.Inject

/** Parses the goals of a club. */
class ClubGoalApiResponseParser @Inject constructor() : ApiResponseParser<ClubGoalApiResponse, ClubGoalJsonModel>() {
    override val apiResponseType: Class<ClubGoalApiResponse> = ClubGoalApiResponse::class.java
}
