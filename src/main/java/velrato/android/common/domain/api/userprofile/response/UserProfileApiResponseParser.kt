/*
 * Fixes the generic parser's response type to UserProfileApiResponse and its item type to
 * UserProfileJsonModel; its only member supplies the response's Class object.
 */
package velrato.android.common.domain.api.userprofile.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import javax.inject.Inject

/** Parses one user profile. */
class UserProfileApiResponseParser @Inject constructor() : ApiResponseParser<UserProfileApiResponse, UserProfileJsonModel>() {
    override val apiResponseType: Class<UserProfileApiResponse> = UserProfileApiResponse::class.java
}
