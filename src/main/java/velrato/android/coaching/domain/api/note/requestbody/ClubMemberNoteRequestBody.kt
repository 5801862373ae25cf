package velrato.android.coaching.domain.api.note.requestbody

import com.squareup.moshi.JsonClass

/**
 * The body of a note POST or PUT; timestamp is in seconds and deleted is 1 or 0.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberNoteRequestBody(
    var note_id: Long?,
    var member_id: Long?,
    var note_text: String,
    var note_type: String,
    var timestamp: Long,
    var deleted: Int
)
