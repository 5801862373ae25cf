/*
 * An injectable ApiResponseParser whose only override names ChallengesApiResponse as the response
 * class, pairing it with ChallengeJsonModel as the item type.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel
import javax.inject.Inject

class ChallengesApiResponseParser @Inject constructor() : ApiResponseParser<ChallengesApiResponse, ChallengeJsonModel>() {
    override val apiResponseType: Class<ChallengesApiResponse> = ChallengesApiResponse::class.java
}
