/*
 * The response for the club app settings request. The mapper fills result, and results exposes it
 * as a list that is never null, giving an empty list when result is null.
 */
package velrato.android.common.domain.api.clubsettings.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

/** The app settings of the user's clubs; "result" holds them. */
@JsonObject
class ClubAppSettingsApiResponse : BaseApiResponse<ClubAppSettingsJsonModel>() {

    @JsonField
    var result: List<ClubAppSettingsJsonModel>? = null

    override val results: List<ClubAppSettingsJsonModel>
        get() = result ?: ArrayList()
}
