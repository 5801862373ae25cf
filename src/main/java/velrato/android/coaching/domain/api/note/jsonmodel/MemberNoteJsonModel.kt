package velrato.android.coaching.domain.api.note.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A note a coach wrote about a club member, as the API sends it; timestamp is in seconds, and
 * deleted is 1 or 0 in the API's form.
 */
@JsonClass(generateAdapter = true)
data class MemberNoteJsonModel(
    var note_id: Long?,
    var member_id: Long?,
    var timestamp: Long,
    var note_text: String,
    var note_type: String,
    var from_user_avatar: String?,
    var from_user_name: String,
    var from_user_id: Long?,
    var deleted: Boolean
) : JsonModel
