/*
 * Differs from the list parser only in naming SocialUpdateDetailApiResponse, from this package, as
 * the response class; items are still SocialUpdateJsonModel.
 */
package velrato.android.common.domain.api.socialupdate.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import javax.inject.Inject

/** Parses a single social update. */
class SocialUpdateDetailApiResponseParser @Inject constructor() : ApiResponseParser<SocialUpdateDetailApiResponse, SocialUpdateJsonModel>() {
    override val apiResponseType: Class<SocialUpdateDetailApiResponse> = SocialUpdateDetailApiResponse::class.java
}
