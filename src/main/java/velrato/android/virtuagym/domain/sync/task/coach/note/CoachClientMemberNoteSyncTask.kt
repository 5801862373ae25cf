package velrato.android.virtuagym.domain.sync.task.coach.note

import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Sends the notes written offline, then downloads the notes of the selected coach client.
 */
class CoachClientMemberNoteSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendUnsyncedMemberNotes: SendUnsyncedMemberNotes
    @Inject lateinit var downloadMemberNotes: DownloadMemberNotes

    override fun sync(): Single<Number> = Single.create(sendUnsyncedMemberNotes)
            .flatMap { Single.create(downloadMemberNotes) }
            .map<Number> { 0 }
}
