package velrato.android.virtuagym.domain.api.challenge.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A challenge as the API sends it.
 */
@JsonObject
class ChallengeJsonModel : JsonModel {
    @JsonField(name = ["challenge_id"]) var challengeId: Long = 0
    @JsonField(name = ["name"]) var name: String? = null
    @JsonField(name = ["image"]) var image: String? = null
    @JsonField(name = ["is_pro"]) var isPro: Boolean = false
    @JsonField(name = ["joined"]) var joined: Boolean = false
    @JsonField(name = ["personal"]) var personal: Boolean = false
    @JsonField(name = ["cancelled"]) var cancelled: Boolean = false
    @JsonField(name = ["has_leaderboard"]) var hasLeaderboard: Boolean = false
    @JsonField(name = ["joinable"]) var joinable: Boolean = false
    @JsonField(name = ["score"]) var score: Double = 0.0
    @JsonField(name = ["unit"]) var unit: String? = null
    @JsonField(name = ["progress"]) var progress: Int = 0
    @JsonField(name = ["ranked_user_count"]) var rankedUserCount: Int? = null
    @JsonField(name = ["start"]) var start: Long = 0
    @JsonField(name = ["end"]) var end: Long = 0
}
