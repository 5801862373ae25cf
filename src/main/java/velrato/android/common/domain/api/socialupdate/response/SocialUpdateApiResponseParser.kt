/*
 * Its only member names SocialUpdateApiResponse as the response class for the base
 * ApiResponseParser, with SocialUpdateJsonModel as the item type.
 */
package velrato.android.common.domain.api.socialupdate.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import javax.inject.Inject

/** Parses a list of social updates. */
class SocialUpdateApiResponseParser @Inject constructor() : ApiResponseParser<SocialUpdateApiResponse, SocialUpdateJsonModel>() {
    override val apiResponseType: Class<SocialUpdateApiResponse> = SocialUpdateApiResponse::class.java
}
