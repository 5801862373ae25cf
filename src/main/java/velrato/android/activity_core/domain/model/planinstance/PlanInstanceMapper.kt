/*
 * Converts plan instances between cursor rows, ContentValues and the API's PlanInstanceJsonModel.
 * The table keeps the start and end as milliseconds, while the JSON model gives them in seconds,
 * and Timestamp converts between the two. The link to the plan definition is held as both a local
 * and a remote id, but the JSON path knows only the remote ones.
 */
package velrato.android.activity_core.domain.model.planinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Converts plan instances between database rows, ContentValues and JSON models (times in seconds). */
class PlanInstanceMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<PlanInstance>,
    Mapper.ContentValuesMapper<PlanInstance>,
    Mapper.JsonModelMapper<JsonModel, PlanInstance> {

    /**
     * The start and end columns are read as plain longs. The ids and the user id are read as
     * nullable longs.
     */
    override fun fromCursor(cursor: Cursor): PlanInstance = PlanInstance(
        CursorHelper.getLong(cursor, "_id"),
        CursorHelper.getNullableLong(cursor, PlanInstanceTable.PLAN_INSTANCE_ID),
        CursorHelper.getNullableLong(cursor, PlanInstanceTable.LOCAL_PLAN_DEFINITION_ID),
        CursorHelper.getNullableLong(cursor, PlanInstanceTable.REMOTE_PLAN_DEFINITION_ID),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, PlanInstanceTable.START_DATE)),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, PlanInstanceTable.END_DATE)),
        CursorHelper.getNullableLong(cursor, PlanInstanceTable.UID),
        CursorHelper.getBoolean(cursor, PlanInstanceTable.DELETED),
        CursorHelper.getBoolean(cursor, PlanInstanceTable.DIRTY)
    )

    /**
     * "_id" is left out, so the database assigns it on insert. The deleted and dirty flags are
     * written as 1/0.
     */
    override fun toContentValues(entity: PlanInstance): ContentValues {
        val values = ContentValues()
        values.put(PlanInstanceTable.PLAN_INSTANCE_ID, entity.remoteId)
        values.put(PlanInstanceTable.LOCAL_PLAN_DEFINITION_ID, entity.planDefinitionLocalId)
        values.put(PlanInstanceTable.REMOTE_PLAN_DEFINITION_ID, entity.planDefinitionRemoteId)
        values.put(PlanInstanceTable.START_DATE, entity.startTimestamp.getMillis())
        values.put(PlanInstanceTable.END_DATE, entity.endTimestamp.getMillis())
        values.put(PlanInstanceTable.UID, entity.userId)
        values.put(PlanInstanceTable.DELETED, if (entity.deleted) 1 else 0)
        values.put(PlanInstanceTable.DIRTY, if (entity.dirty) 1 else 0)
        return values
    }

    /**
     * The cast throws a ClassCastException for any JsonModel that is not a PlanInstanceJsonModel.
     * The local id and local definition id stay null, and dirty is false because the data comes
     * from the server. deleted is true only when the model's value is 1. For example, a start_date
     * of 86400 becomes Timestamp.fromSeconds(86400).
     */
    override fun toEntity(jsonModel: JsonModel): PlanInstance {
        val model = jsonModel as PlanInstanceJsonModel
        return PlanInstance(
            null, model.plan_inst_id, null, model.plan_id,
            Timestamp.fromSeconds(model.start_date), Timestamp.fromSeconds(model.end_date),
            model.user_id, model.deleted == 1, false
        )
    }

    /**
     * Each model is converted in order; an empty list gives an empty list.
     */
    override fun toEntities(jsonModels: List<JsonModel>): List<PlanInstance> = jsonModels.map { toEntity(it) }
}
