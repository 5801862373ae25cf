/*
 * Maps a LoganSquare-parsed challenge list reply onto BaseApiResponse, whose results never come
 * back null.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel

/**
 * The response of a list of challenges.
 */
@JsonObject
class ChallengesApiResponse : BaseApiResponse<ChallengeJsonModel>() {

    @JsonField
    var result: List<ChallengeJsonModel>? = null

    /**
     * A missing or null result key yields an empty list.
     */
    override val results: List<ChallengeJsonModel>
        get() = result.orEmpty()
}
