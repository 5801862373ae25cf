/*
 * Wraps a page of stream items under the "result" key. results never returns null: it gives a new
 * empty list when "result" is absent or null.
 */
package velrato.android.common.domain.api.socialupdate.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

/** A page of social updates; "result" holds the list. */
@JsonObject
class SocialUpdateApiResponse : BaseApiResponse<SocialUpdateJsonModel>() {

    @JsonField
    var result: List<SocialUpdateJsonModel>? = null

    override val results: List<SocialUpdateJsonModel>
        get() = result ?: ArrayList()
}
