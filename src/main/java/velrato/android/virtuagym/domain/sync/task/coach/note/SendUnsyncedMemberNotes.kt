/*
 * Sends locally unsynced member notes to the server when the RxJava Single is subscribed, blocking
 * the subscribing thread with runBlocking. Notes missing a remote member id get it from the
 * matching coach client, and notes still without one are skipped. Each remaining note is sent in
 * turn: a POST if it has no remote id, otherwise a PUT. The data mapper then records the outcome.
 */
package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.common.extensions.isClientError
import velrato.android.common.extensions.isServerError
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class SendUnsyncedMemberNotes @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var repository: MemberNoteRepository

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var requester: MemberNoteApiRequester

    @Inject
    lateinit var dataMapper: MemberNoteDataMapper

    /**
     * Errors from either request are caught and logged here, so one failing note does not stop the
     * rest of the batch.
     */
    suspend fun createOrUpdateNote(note: MemberNote) {
        try {
            if (note.remoteId == null) {
                sendNotePostRequest(note)
            } else {
                sendNotePutRequest(note)
            }
        } catch (t: Throwable) {
            Logger.log(t)
        }
    }

    suspend fun sendNotePostRequest(note: MemberNote) {
        val response = requester.post(note)
        if (response.isSuccessful) {
            val remoteId = response.body()?.result?.note_id
            // A successful response without a note id is handled like a failed one: the sync state
            // is reset instead of storing a remote id.
            if (remoteId == null) {
                dataMapper.resetSyncState(note)
            } else {
                dataMapper.updateRemoteId(note, remoteId)
            }
        } else if (response.isServerError() || response.isClientError()) {
            dataMapper.resetSyncState(note)
        }
    }

    suspend fun sendNotePutRequest(note: MemberNote) {
        val response = requester.put(note)
        if (response.isSuccessful) {
            // A note without a local id throws here, and createOrUpdateNote catches and logs it.
            dataMapper.markAsCleanByLocalId(note.localId!!)
        } else if (response.isServerError() || response.isClientError()) {
            dataMapper.resetSyncState(note)
        }
    }

    override fun call(singleSubscriber: SingleSubscriber<in Any>) = runBlocking {
        try {
            repository.findUnSynced()
                .map { note ->
                    if (note.remoteMemberId == null && note.localMemberId != null) {
                        val client = coachClientRepository.findByLocalMemberId(note.localMemberId!!)
                        if (client != null) {
                            note.updateRemoteMemberId(client.memberId)
                        }
                    }
                    note
                }
                .filter { note ->
                    note.remoteMemberId != null
                }
                .forEach {
                    createOrUpdateNote(it)
                }

            // Success is reported even when single notes failed, because their errors were already
            // swallowed.
            OnSuccessLogTime<Any>(singleSubscriber, "unsynced member notes synced").call()
        } catch (t: Throwable) {
            OnSyncError(singleSubscriber).call(t)
        }
    }
}
