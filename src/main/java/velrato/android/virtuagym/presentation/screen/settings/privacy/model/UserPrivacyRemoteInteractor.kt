package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import org.json.JSONObject
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import javax.inject.Inject

/**
 * Reads and writes the user's privacy settings on the server.
 */
class UserPrivacyRemoteInteractor @Inject constructor() {

    @Inject lateinit var requester: Requester

    class Requester @Inject constructor() : ApiRequester() {

        /**
         * The settings stand under "result" in the response body.
         */
        fun getUserPrivacyJsonModel(response: ApiResponse): UserPrivacyJsonModel {
            val result = JSONObject(response.responseBody).getJSONObject("result")
            return UserPrivacyJsonModel.fromJson(result)
        }
    }
}
