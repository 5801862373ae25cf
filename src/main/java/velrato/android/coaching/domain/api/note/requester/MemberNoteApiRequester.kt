/*
 * Reaches the server's member note endpoints. get turns the server's notes for a member in the
 * primary club into MemberNote entities through the mapper. post and put send a note as a request
 * body built by that mapper, and they hand back the raw Retrofit response so the caller can check
 * the status and result.
 */
package velrato.android.coaching.domain.api.note.requester

import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import retrofit2.Response
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class MemberNoteApiRequester @Inject constructor() {

    @Inject lateinit var mapper: MemberNoteMapper
    @Inject lateinit var coachApiClient: CoachApiClient

    /** The member's notes on the server, in the primary club. */
    suspend fun get(memberId: Long): List<MemberNote> =
            Helpers.toEntities(coachApiClient.memberNoteApi.value.get(VelratoAppBase.prefs.primaryClubId, memberId), mapper)

    /**
     * The club comes from the note itself, not from the primary club that get uses; a null remote
     * member id is sent as 0.
     */
    suspend fun post(note: MemberNote): Response<CoachApiClient.Result<MemberNoteJsonModel>> =
            coachApiClient.memberNoteApi.value.post(note.clubId, note.remoteMemberId ?: 0, mapper.toRequestBody(note))

    /**
     * Both the member id and the note's remote id fall back to 0 when null.
     */
    suspend fun put(note: MemberNote): Response<CoachApiClient.Result<MemberNoteJsonModel>> =
            coachApiClient.memberNoteApi.value.put(note.clubId, note.remoteMemberId ?: 0, note.remoteId ?: 0, mapper.toRequestBody(note))
}
