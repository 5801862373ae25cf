package velrato.android.common.domain.api.usercompact.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel

/** A page of users in their compact form; "result" holds the list. */
@JsonObject
class UserCompactApiResponse : BaseApiResponse<UserCompactJsonModel>() {

    @JsonField
    var result: List<UserCompactJsonModel>? = null

    override val results: List<UserCompactJsonModel>
        get() = result ?: ArrayList()
}
