/*
 * Converts plan definitions three ways: a table row read from a Cursor becomes a PlanDefinition, a
 * PlanDefinition becomes ContentValues for the same columns, and a server JSON object becomes a
 * PlanDefinition. The cursor and ContentValues paths mirror each other. Booleans are stored as
 * 1/0, timestamps as milliseconds, and string lists as one joined column. The JSON path builds an
 * entity that is not stored yet: it has no local id, no last-used time and is not dirty, and the
 * caller decides whether the plan is the user's own. Both read paths treat a club id of 0 as no
 * club.
 */
package velrato.android.activity_core.domain.model.plandefinition

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONObject
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import javax.inject.Inject

/**
 * Converts plan definitions between rows of the plan table, ContentValues and the server's JSON
 * (times in seconds there, milliseconds in the table).
 */
class PlanDefinitionMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<PlanDefinition>,
    Mapper.ContentValuesMapper<PlanDefinition> {

    @Inject lateinit var activityMapper: ActivityMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Builds the entity from the cursor's current row. Only a modified or last-used value above 0
     * becomes a Timestamp; 0 or less becomes null. For example, a COL_MODIFIED of 0 gives a null
     * modified, while 5000 gives Timestamp.fromMillis(5000).
     */
    override fun fromCursor(cursor: Cursor): PlanDefinition {
        // These three values are read first because each one feeds a condition in the constructor
        // call below.
        val lastUsed = CursorHelper.getLong(cursor, PlanDefinitionTable.COL_LAST_USED)
        val modified = CursorHelper.getLong(cursor, PlanDefinitionTable.COL_MODIFIED)
        val clubId = CursorHelper.getLong(cursor, PlanDefinitionTable.COL_CLUB_ID)
        // The arguments are positional and must follow PlanDefinition's constructor order; the
        // "_id" column comes first as the local id.
        return PlanDefinition(
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getNullableLong(cursor, PlanDefinitionTable.COL_PLAN_ID),
            CursorHelper.getString(cursor, PlanDefinitionTable.COL_NAME),
            if (clubId == 0L) null else clubId,
            CursorHelper.getString(cursor, PlanDefinitionTable.COL_THUMBNAIL),
            Goal.fromId(CursorHelper.getInt(cursor, PlanDefinitionTable.COL_GOAL)),
            CursorHelper.getLong(cursor, PlanDefinitionTable.COL_DURATION),
            Difficulty.fromId(CursorHelper.getInt(cursor, PlanDefinitionTable.COL_DIFFICULTY)),
            CursorHelper.getString(cursor, PlanDefinitionTable.COL_DESCR),
            CursorHelper.getInt(cursor, PlanDefinitionTable.COL_REPEAT),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_PRO),
            CursorHelper.getInt(cursor, PlanDefinitionTable.COL_PER_WEEK),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_IS_CUSTOM),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_IS_PUBLIC),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_IS_MINE),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_IS_CIRCUIT_TRAINING),
            Privacy.fromValue(CursorHelper.getInt(cursor, PlanDefinitionTable.COL_PRIVACY_SETTING)),
            CursorHelper.getString(cursor, PlanDefinitionTable.COL_EQUIPMENT),
            CursorHelper.getStringList(cursor, PlanDefinitionTable.COL_EQUIPMENT_KEYS).toMutableList(),
            CursorHelper.getStringList(cursor, PlanDefinitionTable.COL_DAY_NAMES).toMutableList(),
            if (modified > 0) Timestamp.fromMillis(modified) else null,
            if (lastUsed > 0) Timestamp.fromMillis(lastUsed) else null,
            CursorHelper.getInt(cursor, PlanDefinitionTable.COL_ORD),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_DIRTY),
            CursorHelper.getBoolean(cursor, PlanDefinitionTable.COL_DELETED)
        )
    }

    /**
     * "_id" is never put, so the row id is left to the database on insert and is not touched by an
     * update. A null clubId, modified or lastUsed is put as null.
     */
    override fun toContentValues(entity: PlanDefinition): ContentValues {
        val values = ContentValues()
        values.put(PlanDefinitionTable.COL_PLAN_ID, entity.remoteId)
        values.put(PlanDefinitionTable.COL_NAME, entity.name)
        values.put(PlanDefinitionTable.COL_CLUB_ID, entity.clubId)
        values.put(PlanDefinitionTable.COL_THUMBNAIL, entity.thumbnail)
        values.put(PlanDefinitionTable.COL_GOAL, entity.goal.id)
        values.put(PlanDefinitionTable.COL_DURATION, entity.duration)
        values.put(PlanDefinitionTable.COL_DIFFICULTY, entity.difficulty.id)
        values.put(PlanDefinitionTable.COL_DESCR, entity.description)
        values.put(PlanDefinitionTable.COL_REPEAT, entity.repeat)
        // Booleans are written as 1 or 0, and fromCursor reads them back with
        // CursorHelper.getBoolean.
        values.put(PlanDefinitionTable.COL_PRO, if (entity.pro) 1 else 0)
        values.put(PlanDefinitionTable.COL_PER_WEEK, entity.perWeek)
        values.put(PlanDefinitionTable.COL_IS_CUSTOM, if (entity.isCustom) 1 else 0)
        values.put(PlanDefinitionTable.COL_IS_PUBLIC, if (entity.isPublic) 1 else 0)
        values.put(PlanDefinitionTable.COL_IS_MINE, if (entity.isMine) 1 else 0)
        values.put(PlanDefinitionTable.COL_IS_CIRCUIT_TRAINING, if (entity.isCircuitTraining) 1 else 0)
        // Privacy is stored as its technicalValue. On reading, Privacy.fromValue turns an unknown
        // number into ONLY_ME, so 9 comes back as EVERYONE but 5 comes back as ONLY_ME.
        values.put(PlanDefinitionTable.COL_PRIVACY_SETTING, entity.privacy.technicalValue)
        values.put(PlanDefinitionTable.COL_EQUIPMENT, entity.equipment)
        // Each list is flattened into one string by joinItems and split again by
        // CursorHelper.getStringList in fromCursor.
        values.put(PlanDefinitionTable.COL_EQUIPMENT_KEYS, joinItems(entity.equipmentKeys))
        values.put(PlanDefinitionTable.COL_DAY_NAMES, joinItems(entity.dayNames))
        values.put(PlanDefinitionTable.COL_MODIFIED, entity.modified?.getMillis())
        values.put(PlanDefinitionTable.COL_LAST_USED, entity.lastUsed?.getMillis())
        values.put(PlanDefinitionTable.COL_ORD, entity.ord)
        values.put(PlanDefinitionTable.COL_DIRTY, if (entity.dirty) 1 else 0)
        values.put(PlanDefinitionTable.COL_DELETED, if (entity.deleted) 1 else 0)
        return values
    }

    /** A plan definition from the server's "plan/definition" result. */
    fun fromJson(json: JSONObject, isMine: Boolean): PlanDefinition {
        // optJSONArray gives null when the key is missing or is not an array, so both cases yield
        // an empty list. Otherwise every element is copied in order as a string.
        fun strings(key: String): MutableList<String> {
            val array = json.optJSONArray(key) ?: return mutableListOf()
            return MutableList(array.length()) { array.getString(it) }
        }
        // isNull is true both for a missing key and for a JSON null, so both give Kotlin null
        // instead of the text "null" that optString returns for a JSON null.
        fun text(key: String): String? = if (json.isNull(key)) null else json.optString(key)
        // A missing club_id defaults to 0 and then becomes a null club, the same as a 0 read from
        // the table.
        val clubId = json.optLong("club_id", 0L)
        // plan_id is read with getLong, so a missing plan_id throws a JSONException. Every flag is
        // true only for the exact value 1. timestamp_edit is in seconds, and a missing value gives
        // Timestamp.fromSeconds(0). The entity comes from the server, so its local id and
        // last-used time are null and dirty is false.
        return PlanDefinition(
            null,
            json.getLong("plan_id"),
            json.optString("name", null),
            if (clubId == 0L) null else clubId,
            text("thumb"),
            Goal.fromId(json.optInt("goal")),
            json.optLong("duration"),
            Difficulty.fromId(json.optInt("difficulty")),
            json.optString("description", null),
            json.optInt("repeat"),
            json.optInt("pro") == 1,
            json.optInt("perweek"),
            json.optInt("is_custom") == 1,
            json.optInt("is_public") == 1,
            isMine,
            json.optInt("is_circuit_training") == 1,
            Privacy.fromValue(json.optInt("privacy_setting")),
            text("equipment"),
            strings("equipment_keys"),
            strings("day_names"),
            Timestamp.fromSeconds(json.optLong("timestamp_edit")),
            null,
            json.optInt("ord"),
            false,
            json.optInt("deleted") == 1
        )
    }
}
