package velrato.android.virtuagym.domain.api.challenge.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel

/**
 * The response of a single challenge: its result in a list of one, or an empty list.
 */
@JsonObject
class ChallengeApiResponse : BaseApiResponse<ChallengeJsonModel>() {

    @JsonField
    var result: ChallengeJsonModel? = null

    override val results: List<ChallengeJsonModel>
        get() = listOfNotNull(result)
}
