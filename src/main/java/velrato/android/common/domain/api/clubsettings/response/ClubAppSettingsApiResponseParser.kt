/*
 * Parser for the club app settings response: it only names ClubAppSettingsApiResponse as the type
 * the base ApiResponseParser reads.
 */
package velrato.android.common.domain.api.clubsettings.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import javax.inject.Inject

/** Parses the app settings of the user's clubs. */
class ClubAppSettingsApiResponseParser @Inject constructor() : ApiResponseParser<ClubAppSettingsApiResponse, ClubAppSettingsJsonModel>() {
    override val apiResponseType: Class<ClubAppSettingsApiResponse> = ClubAppSettingsApiResponse::class.java
}
