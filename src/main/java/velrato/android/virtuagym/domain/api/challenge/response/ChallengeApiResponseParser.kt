/*
 * Tells ApiResponseParser to decode single-challenge responses as ChallengeApiResponse, whose
 * results list holds that challenge or nothing.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel
import javax.inject.Inject

class ChallengeApiResponseParser @Inject constructor() : ApiResponseParser<ChallengeApiResponse, ChallengeJsonModel>() {
    override val apiResponseType: Class<ChallengeApiResponse> = ChallengeApiResponse::class.java
}
