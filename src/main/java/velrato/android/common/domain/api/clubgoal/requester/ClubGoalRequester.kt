/*
 * Loads the user's club goals. sendRequest issues the GET, ParseApiResponseToJsonModels turns the
 * response into ClubGoalJsonModel objects with the injected parser, and toClubGoal maps each into
 * a ClubGoal. userDetails and the parser must be injected before get runs.
 */
package velrato.android.common.domain.api.clubgoal.requester

import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel
import velrato.android.common.domain.api.clubgoal.request.ClubGoalApiRequestGet
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponseParser
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import javax.inject.Inject

/** Fetches the goals of the user's club. */
class ClubGoalRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var clubGoalApiResponseParser: ClubGoalApiResponseParser

    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** The goals of the user's club; goals sent without a club id get the user's club. */
    fun get(): Single<List<ClubGoal>> {
        // Read once so the request path and the club id fallback use the same value.
        val clubId = userDetails.clubId
        return sendRequest(ClubGoalApiRequestGet(clubId))
            .map(ParseApiResponseToJsonModels(clubGoalApiResponseParser))
            .map { jsonModels -> jsonModels.map { toClubGoal(it, clubId) } }
    }

    /**
     * enabled is true only for exactly 1, so 0 or 2 both give false.
     */
    private fun toClubGoal(jsonModel: ClubGoalJsonModel, clubId: Long): ClubGoal = ClubGoal(
        jsonModel.goal_id,
        jsonModel.club_id ?: clubId,
        jsonModel.enabled == 1,
        jsonModel.name,
        jsonModel.technical_value,
        jsonModel.ord
    )
}
