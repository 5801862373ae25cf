/*
 * Points a GET at a club's goals, e.g. clubId 42 gives club/42/goals.
 */
package velrato.android.common.domain.api.clubgoal.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The goals club [clubId] offers. */
class ClubGoalApiRequestGet(val clubId: Long) : ApiRequestGet() {
    override fun getPath(): String = "club/$clubId/goals"
}
