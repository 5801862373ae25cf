package velrato.android.coaching.domain.api.note.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import retrofit2.Response
import javax.inject.Inject

class MemberNoteApiRequester @Inject constructor() {

    @Inject lateinit var mapper: MemberNoteMapper
    @Inject lateinit var coachApiClient: CoachApiClient

    suspend fun post(note: MemberNote): Response<CoachApiClient.Result<MemberNoteJsonModel>> =
            coachApiClient.memberNoteApi.value.post(note.clubId, note.remoteMemberId ?: 0, mapper.toRequestBody(note))

    suspend fun put(note: MemberNote): Response<CoachApiClient.Result<MemberNoteJsonModel>> =
            coachApiClient.memberNoteApi.value.put(note.clubId, note.remoteMemberId ?: 0, note.remoteId ?: 0, mapper.toRequestBody(note))
}
