package velrato.android.common.domain.api.usersettings.requester

import org.json.JSONObject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import rx.Single
import javax.inject.Inject

/**
 * Fetches and stores the logged-in user's settings (user/{id}/settings).
 */
class UserSettingsRequester @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var userSettingsMapper: UserSettingsMapper
    @Inject lateinit var userDetails: UserDetails

    /** The settings stand under "result" in the response. */
    fun fetchUserSettings(): Single<UserSettings> =
            apiClient.fetch(UserSettingsApiRequestGet(userDetails.userId))
                    .map { response -> userSettingsMapper.fromJson(JSONObject(response.body).getJSONObject("result")) }

    fun putUserSettings(userSettings: UserSettings): Single<ApiResponse> =
            apiClient.fetch(UserSettingsApiRequestPut(userDetails.userId, userSettingsMapper.toJson(userSettings)))

    private class UserSettingsApiRequestGet(private val userId: Int) : ApiRequestGet() {
        override fun getPath(): String = "user/$userId/settings"
    }

    private class UserSettingsApiRequestPut(private val userId: Int, private val body: JSONObject) : ApiRequestPut() {
        override fun getPath(): String = "user/$userId/settings"

        override fun buildJsonBody(): JSONObject = body
    }
}
