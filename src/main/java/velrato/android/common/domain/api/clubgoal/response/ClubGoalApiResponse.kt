/*
 * Holds the goal list of a club response; results returns result, or an empty list when the key
 * was absent or not an array.
 */
package velrato.android.common.domain.api.clubgoal.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel

/** The goals of a club; "result" holds them. */
@JsonObject
class ClubGoalApiResponse : BaseApiResponse<ClubGoalJsonModel>() {

    @JsonField
    var result: List<ClubGoalJsonModel>? = null

    override val results: List<ClubGoalJsonModel>
        get() = result ?: ArrayList()
}
