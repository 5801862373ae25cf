/*
 * Names UserCompactApiResponse as the response class for the base ApiResponseParser, with
 * UserCompactJsonModel items; it takes no constructor arguments.
 */
package velrato.android.common.domain.api.usercompact.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel
import javax.inject.Inject

/** Parses a list of users in their compact form. */
class UserCompactApiResponseParser @Inject constructor() : ApiResponseParser<UserCompactApiResponse, UserCompactJsonModel>() {
    override val apiResponseType: Class<UserCompactApiResponse> = UserCompactApiResponse::class.java
}
