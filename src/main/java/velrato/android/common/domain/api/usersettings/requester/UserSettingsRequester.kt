/*
 * Reads and writes the signed-in user's settings through the inherited sendRequest, and converts
 * them with the injected UserSettingsMapper in both directions. The read parses the raw body with
 * org.json itself instead of going through a response parser. The write sends the mapper's JSON as
 * the PUT body.
 */
package velrato.android.common.domain.api.usersettings.requester

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.request.UserSettingsApiRequestGet
import velrato.android.common.domain.api.usersettings.request.UserSettingsApiRequestPut
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import javax.inject.Inject

/** Reads and stores the signed-in user's settings. */
class UserSettingsRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var userSettingsMapper: UserSettingsMapper
    @Inject lateinit var userDetails: UserDetails

    /** The settings in the response's "result" object. */
    fun fetchUserSettings(): Single<UserSettings> =
        sendRequest(UserSettingsApiRequestGet())
            .map { response -> userSettingsMapper.fromJson(JSONObject(response.body).optJSONObject("result")) }

    /**
     * Emits the unparsed ApiResponse of the PUT. The settings are turned into JSON right away,
     * when this method is called.
     */
    fun putUserSettings(settings: UserSettings): Single<ApiResponse> =
        sendRequest(UserSettingsApiRequestPut(userSettingsMapper.toJson(settings)))
}
