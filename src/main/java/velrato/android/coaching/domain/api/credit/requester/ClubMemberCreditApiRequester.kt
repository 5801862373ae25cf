/*
 * Wraps the club member API's credit endpoints. getClubMemberCredits hands back the raw response,
 * editCredits posts a change to one credit, and getHistory reads a credit's changes and maps them
 * with the history item mapper. Times go to the API in seconds through toSeconds, both the edit
 * timestamp and the history start.
 */
package velrato.android.coaching.domain.api.credit.requester

import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditJsonModel
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.data.unit.Timestamp
import retrofit2.Response
import javax.inject.Inject

class ClubMemberCreditApiRequester @Inject constructor() {

    @Inject lateinit var clubMemberCreditMapper: ClubMemberCreditMapper
    @Inject lateinit var clubMemberCreditHistoryItemMapper: ClubMemberCreditHistoryItemMapper
    @Inject lateinit var coachApiClient: CoachApiClient

    /**
     * Returns the Response unchanged, so checking the status and body is left to the caller.
     */
    suspend fun getClubMemberCredits(clubId: Long, memberId: Long): Response<CoachApiClient.ListResult<ClubMemberCreditJsonModel>> =
            coachApiClient.clubMemberApi.value.getCredits(clubId, memberId)

    /** Adds (or with a negative amount removes) credits, with a note and, when given, the date they count from. */
    suspend fun editCredits(credit: ClubMemberCredit, amount: Int, note: String?, timestamp: Timestamp?): Response<Any> =
            coachApiClient.clubMemberApi.value.editCredits(credit.clubId, credit.memberId, credit.id,
                    mapOf("amount" to amount, "note" to note, "timestamp" to timestamp?.toSeconds()))

    /** The changes of one credit since the given time; empty when the request fails. */
    suspend fun getHistory(creditId: String, memberId: Long, clubId: Long, since: Timestamp): List<ClubMemberCreditHistoryItem> {
        // since is sent as seconds. The path takes club, member and then credit id, the reverse of
        // this method's parameter order, so keep the arguments in this order.
        val response = coachApiClient.clubMemberApi.value.getCreditHistory(clubId, memberId, creditId, since.toSeconds())
        // The response is mapped with the history item mapper, not the credit mapper.
        return Helpers.toEntities(response, clubMemberCreditHistoryItemMapper)
    }
}
