/*
 * Deletes every stored member note through DeleteAllMemberNotes and resets no sync timestamp.
 * FitnessCleaner runs it only for users with coaching features.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.note

import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.operation.DeleteAllMemberNotes
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class MemberNoteCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    override suspend fun clean() {
        DeleteAllMemberNotes().execute()
    }
}
