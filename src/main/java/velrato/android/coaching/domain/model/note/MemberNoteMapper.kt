/*
 * Converts MemberNote to and from three forms: database rows (ContentValues out, Cursor in),
 * server JSON models in, and request bodies out. toContentValues writes the same column names that
 * fromCursor reads, so a stored note can be read back into a note. Notes built from JSON get no
 * local ids, take the club id from the primary club in prefs, start with a modified time of zero
 * and are not dirty.
 */
package velrato.android.coaching.domain.model.note

import android.content.ContentValues
import android.database.Cursor

import app.prefs.AppHelpers

import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.api.note.requestbody.ClubMemberNoteRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp

import javax.inject.Inject

class MemberNoteMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<MemberNoteJsonModel, MemberNote>, Mapper.ContentValuesMapper<MemberNote>,
        Mapper.CursorMapper<MemberNote>, Mapper.JsonRequestBodyMapper<ClubMemberNoteRequestBody, MemberNote> {
    override fun toContentValues(entity: MemberNote): ContentValues {
        val memberNote = entity
        val values = ContentValues()
        // The _id and note_id keys are left out entirely when the ids are null, while the member
        // ids below are put even when null.
        if (memberNote.localId != null) {
            values.put("_id", memberNote.localId)
        }
        if (memberNote.remoteId != null) {
            values.put("note_id", memberNote.remoteId)
        }
        values.put("local_member_id", memberNote.localMemberId)
        values.put("member_id", memberNote.remoteMemberId)
        values.put("club_id", memberNote.clubId)
        with(memberNote.timestamp) {
            AppHelpers.putTimestamp(this, values, "timestamp")
        }
        values.put("note_text", memberNote.noteText)
        values.put("note_type", memberNote.memberNoteType)
        values.put("from_user_avatar", memberNote.fromUserAvatar)
        values.put("from_user_name", memberNote.fromUserName)
        values.put("from_user_id", memberNote.fromUserId)
        AppHelpers.putTimestamp(memberNote.timestampModified, values, "modified")
        values.put("deleted", memberNote.isDeleted)
        values.put("dirty", memberNote.isDirty)
        return values
    }

    /**
     * Every model must be a MemberNoteJsonModel; any other type throws ClassCastException when the
     * loop reads it.
     */
    override fun toEntities(jsonModels: List<MemberNoteJsonModel>): List<MemberNote> {
        val memberNotes = AppHelpers.newArrayList<MemberNote>(jsonModels, "jsonModels")
        for (model in jsonModels) {
            memberNotes.add(toMemberNote(model))
        }
        return memberNotes
    }

    override fun fromCursor(cursor: Cursor): MemberNote {
        val factory = Timestamp.Factory
        // Both timestamps are read from the row as milliseconds, while the JSON timestamp in
        // toMemberNote is read as seconds.
        val timestampNote = factory.fromMillis(CursorHelper.getLong(cursor, "timestamp"))
        val timestampModified = factory.fromMillis(CursorHelper.getLong(cursor, "modified"))
        val localId = CursorHelper.getLong(cursor, "_id")
        val remoteId = CursorHelper.getLong(cursor, "note_id")
        val localMemberId = CursorHelper.getLong(cursor, "local_member_id")
        val remoteMemberId = CursorHelper.getLong(cursor, "member_id")
        val clubId = CursorHelper.getLong(cursor, "club_id")
        // The note text, note type and sender name columns must not be null; the !! throws
        // NullPointerException on a null value.
        val text = CursorHelper.getString(cursor, "note_text")!!
        val type = CursorHelper.getString(cursor, "note_type")!!
        val fromAvatar = CursorHelper.getString(cursor, "from_user_avatar")
        val fromName = CursorHelper.getString(cursor, "from_user_name")!!
        val fromId = CursorHelper.getLong(cursor, "from_user_id")
        val deleted = CursorHelper.getBoolean(cursor, "deleted")
        val dirty = CursorHelper.getBoolean(cursor, "dirty")
        // The constructor runs validId again, so a non-positive id read from the row becomes null
        // in the note.
        return MemberNote(localId, remoteId, localMemberId, remoteMemberId, clubId, timestampNote, text, type, fromAvatar, fromName, fromId, timestampModified, deleted, dirty)
    }

    override fun toEntity(jsonModel: MemberNoteJsonModel): MemberNote {
        return toMemberNote(jsonModel)
    }

    /**
     * The note has no local id or local member id yet, and dirty is false because it matches the
     * server copy. The modified time is set to zero milliseconds, and clubId comes from prefs, not
     * from the JSON.
     */
    fun toMemberNote(jsonModel: MemberNoteJsonModel): MemberNote {
        val factory = Timestamp.Factory
        val timestamp = factory.fromSeconds(jsonModel.timestamp)
        val primaryClubId = VelratoAppBase.prefs.primaryClubId
        return MemberNote(null, jsonModel.note_id, null, jsonModel.member_id, primaryClubId, timestamp, jsonModel.note_text, jsonModel.note_type, jsonModel.from_user_avatar, jsonModel.from_user_name, jsonModel.from_user_id, factory.fromMillis(0), jsonModel.deleted, false)
    }

    override fun toRequestBody(memberNote: MemberNote): ClubMemberNoteRequestBody {
        // The timestamp is sent in seconds, as the JSON timestamp is read; deleted is sent as 1 or
        // 0.
        return ClubMemberNoteRequestBody(memberNote.remoteId, memberNote.remoteMemberId, memberNote.noteText, memberNote.memberNoteType, memberNote.timestamp.toSeconds(), if (memberNote.isDeleted) 1 else 0)
    }
}
