/*
 * Calls the club member API for a member's coaches. assignCoach forwards one suspend call, and
 * getClubCoaches turns the untyped coach list into CoachProfile objects. That list arrives as maps
 * keyed by JSON names, so every value is cast and defaulted here.
 */
package velrato.android.coaching.domain.api.clubmember.coaches.requester

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.data.Gender
import javax.inject.Inject

class ClubMemberCoachesRequester @Inject constructor() {

    @Inject lateinit var coachApiClient: CoachApiClient

    /** Makes the coach one of the member's coaches. */
    suspend fun assignCoach(clubId: Long, memberId: Long, coachMemberId: Long) =
            coachApiClient.clubMemberApi.value.assignCoach(clubId, memberId, coachMemberId)

    /** The coaches of the club with their professional profiles, read with the keys a profile is stored under. */
    fun getClubCoaches(clubId: Long): Single<List<CoachProfile>> = Single.fromCallable {
        // runBlocking blocks whichever thread subscribes to the Single until the request returns,
        // so subscription belongs on a background scheduler.
        val response = runBlocking { coachApiClient.clubMemberApi.value.getCoaches(clubId) }
        // A missing body or result gives an empty list. number() turns an absent value into 0 and
        // truncates, so 12.0 becomes 12.
        response.body()?.result.orEmpty().map { json ->
            fun text(key: String) = json[key] as String?
            fun number(key: String) = (json[key] as Number?)?.toLong() ?: 0L
            // Skill keys that match no CoachSkill are dropped, and so are product entries that are
            // not objects.
            CoachProfile(number("member_id"), number("id"), text("firstname"), text("lastname"), text("profession"),
                    text("profile_picture"), Gender.fromInitial(text("gender")), text("bio"), text("phone"), text("email"),
                    text("link"), (json["skills"] as List<*>?).orEmpty().mapNotNull { key -> CoachSkill.values().firstOrNull { it.key == key } },
                    (json["products"] as List<*>?).orEmpty().filterIsInstance<Map<*, *>>().map {
                        // A missing name becomes an empty string, while a missing price or
                        // currency_sign stays null.
                        CoachProfileProduct(it["name"] as String? ?: "", (it["price"] as Number?)?.toDouble(), it["currency_sign"] as String?)
                    }.toMutableList())
        }
    }
}
