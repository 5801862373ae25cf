package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.unit.Timestamp

/**
 * One note in the client's note list.
 */
data class NoteOverViewNoteItem(
        val localId: Long?,
        val text: String,
        val memberNoteType: MemberNoteType?,
        val authorName: String,
        val authorImageUrl: String?,
        val authorUserId: Long?,
        val timestamp: Timestamp
)
