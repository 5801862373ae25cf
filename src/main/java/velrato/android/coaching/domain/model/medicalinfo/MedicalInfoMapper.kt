/*
 * Converts MedicalInfo between three forms: API JSON models, database cursor rows, and
 * ContentValues for writing rows. Entities built from JSON have no local ids, and dirty is set to
 * false. Rows carry both the local id and the dirty flag. Times are read as seconds from the API
 * but stored and read as milliseconds in the database, so a server entity saved and read back
 * keeps its times.
 */
package velrato.android.coaching.domain.model.medicalinfo

import android.content.ContentValues
import android.database.Cursor
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class MedicalInfoMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<MedicalInfoJsonModel, MedicalInfo>,
        Mapper.CursorMapper<MedicalInfo>, Mapper.ContentValuesMapper<MedicalInfo> {

    /**
     * An unknown type key gives a null type rather than an error. localId and localMemberId are
     * left null because the JSON carries neither.
     */
    override fun toEntity(jsonModel: MedicalInfoJsonModel): MedicalInfo = MedicalInfo(null, jsonModel.guid, null,
            jsonModel.member_id, MedicalInfoType.fromKey(jsonModel.type), jsonModel.value,
            Timestamp.fromSeconds(jsonModel.timestamp_created), Timestamp.fromSeconds(jsonModel.timestamp_edit),
            jsonModel.deleted, false)

    override fun toEntities(jsonModels: List<MedicalInfoJsonModel>): List<MedicalInfo> = jsonModels.map { toEntity(it) }

    /**
     * Columns are read by name, so the cursor must include all ten. _id, guid, value and the two
     * timestamps are read through the non-nullable getters.
     */
    override fun fromCursor(cursor: Cursor): MedicalInfo = MedicalInfo(
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getString(cursor, "guid"),
            CursorHelper.getNullableLong(cursor, "local_member_id"),
            CursorHelper.getNullableLong(cursor, "member_id"),
            MedicalInfoType.fromKey(CursorHelper.getString(cursor, "type")),
            CursorHelper.getString(cursor, "value"),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_created")),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),
            CursorHelper.getBoolean(cursor, "deleted"),
            CursorHelper.getBoolean(cursor, "dirty"))

    override fun toContentValues(entity: MedicalInfo): ContentValues = ContentValues().apply {
        // With a null localId no _id is put, so the row gets no explicit id from this map.
        entity.localId?.let { put("_id", it) }
        put("guid", entity.guid)
        put("local_member_id", entity.localMemberId)
        put("member_id", entity.memberId)
        // A null type is stored as null, and fromKey turns it back into null when the row is read.
        put("type", entity.type?.key)
        put("value", entity.value)
        // Stored in milliseconds to match fromMillis in fromCursor. Storing seconds here would
        // break the round trip.
        put("timestamp_created", entity.timestampCreated.getMillis())
        put("timestamp_edit", entity.timestampEdit.getMillis())
        put("deleted", entity.deleted)
        put("dirty", entity.dirty)
    }
}
