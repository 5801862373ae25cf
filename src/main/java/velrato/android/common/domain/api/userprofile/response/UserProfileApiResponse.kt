/*
 * Response body that holds one profile under "result", next to the fields of BaseApiResponse.
 */
package velrato.android.common.domain.api.userprofile.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel

/** One user profile; "result" holds it. */
@JsonObject
class UserProfileApiResponse : BaseApiResponse<UserProfileJsonModel>() {

    @JsonField
    var result: UserProfileJsonModel? = null

    /**
     * One element when "result" was present, an empty list when it was null.
     */
    override val results: List<UserProfileJsonModel>
        get() = result?.let { listOf(it) } ?: ArrayList()
}
