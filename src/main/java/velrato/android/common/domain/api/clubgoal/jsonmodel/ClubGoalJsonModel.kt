package velrato.android.common.domain.api.clubgoal.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A fitness goal a club offers its members, as the API sends it. */
@JsonObject
class ClubGoalJsonModel : JsonModel {
    @JsonField var goal_id: Long = 0
    @JsonField var club_id: Long? = null
    @JsonField var enabled: Int = 1
    @JsonField var name: String? = null
    @JsonField var technical_value: String? = null
    @JsonField var ord: Int = 0
}
