package velrato.android.common.domain.api.socialupdate.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

@JsonObject
class SocialUpdateDetailApiResponse : BaseApiResponse<SocialUpdateJsonModel>() {

    /**
     * Nullable because the response may carry no result.
     */
    @JsonField
    internal var result: SocialUpdateJsonModel? = null

    /**
     * @return Single result in a list, or an empty list if no result was returned.
     */
    override val results: List<SocialUpdateJsonModel>
        get() {
            // For example, a response with a result gives a one-element list, and one without
            // gives an empty list, never null.
            if (result != null) {
                return listOf(result!!)
            }

            return ArrayList()
        }
}
