/*
 * Downloads the notes of the selected coach client's member and rewrites the local copies. Each
 * note gets the client's local member id, the stored notes without local changes are deleted, and
 * the downloaded list is inserted. The delete and the insert are separate operations, run in that
 * order inside the block given to runSyncSteps.
 */
package velrato.android.virtuagym.domain.sync.task.coach.note

import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.operation.DeleteAllNonDirtyNotesForMember
import velrato.android.coaching.domain.db.note.operation.InsertMemberNotes
import velrato.android.common.domain.sync.task.runSyncSteps
import javax.inject.Inject

/**
 * Downloads the notes of the selected coach client. The stored notes without local changes are
 * replaced by the downloaded ones.
 */
class DownloadMemberNotes @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var memberNoteApiRequester: MemberNoteApiRequester
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var memberNoteDataMapper: MemberNoteDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) = runSyncSteps(singleSubscriber, "member notes downloaded") {
        val coachClient = coachClientRepository.findSelectedAsync()
        // memberId may be null even when a client is selected; without it there is nothing to
        // request, so the database is not touched.
        val memberId = coachClient?.memberId
        if (coachClient != null && memberId != null) {
            // onEach returns the same list after setting localMemberId, so every note is tied to
            // the local member row before insertion. The request comes first, so if it throws
            // nothing has been deleted.
            val notes = memberNoteApiRequester.get(memberId).onEach { it.localMemberId = coachClient.localMemberId }
            // Dirty notes survive the delete, so notes with local changes stay alongside the
            // downloaded ones.
            DeleteAllNonDirtyNotesForMember(coachClient.localMemberId, memberId).execute()
            InsertMemberNotes(notes, memberNoteDataMapper.memberNoteMapper).execute()
        }
    }
}
