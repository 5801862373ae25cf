/*
 * Defines the SQLite schema of the activity-instance table and keeps it in step across database
 * versions. The companion object holds every column name plus the create-table and index
 * statements built from them, so other code refers to these constants instead of literal names.
 * createTable runs the full create statement and then five index statements, while upgradeTable
 * adds to older tables the columns that createTableSql already contains for new ones. Both paths
 * have to end with the same columns, so a new column belongs both in createTableSql and in a new
 * upgrade branch.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ActivityTable : DatabaseTable {

    /**
     * Each branch runs only when toVersion equals its number exactly, so the caller has to call
     * this once per intermediate version. For example, going from 2 to 118 needs calls with 3 and
     * with 118 for both personal_note and event_id to appear. Any other version leaves the table
     * unchanged.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        if (toVersion == 3) {
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $personalNoteColumn TEXT")
        }
        if (toVersion == 118) {
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $eventIdColumn TEXT")
            // The event_id index is created along with its column because tables older than this
            // version have neither. A plain create index fails on a name that already exists, so
            // this branch expects a table without it.
            db.execSQL(eventIdIndexSql)
        }
        if (toVersion == 122) {
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $originalActivityInstanceIdColumn INTEGER")
        }
    }

    /**
     * The table must exist before its indexes, so the create statement runs first; the indexes
     * then serve lookups by definition id, plan id, timestamp, user id and event id.
     */
    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
        db.execSQL(activityDefinitionIdIndexSql)
        db.execSQL(planIdIndexSql)
        db.execSQL(timestampIndexSql)
        db.execSQL(userIdIndexSql)
        db.execSQL(eventIdIndexSql)
    }

    companion object {
        val tableName = "actinst"
        val activityIdColumn = "_id"
        val remoteIdColumn = "actinstid"
        val userIdColumn = "user_id"
        val externalActivityIdColumn = "external_activity_id"
        val externalOriginColumn = "external_origin"
        val clientIdColumn = "client_id"

        val activityDefinitionIdColumn = "actdefid"
        val doneColumn = "done"
        val kcalColumn = "kcal"
        val instRestPeriodColumn = "inst_rest_period"
        val instRestAfterExerciseColumn = "inst_rest_after_exercise"
        val coachNoteColumn = "coach_note"
        val personalNoteColumn = "personal_note"
        val eventIdColumn = "event_id"
        val originalActivityInstanceIdColumn = "original_activity_instance_id"
        val stepsColumn = "steps"
        val durationColumn = "duration"
        val distanceColumn = "distance"
        val speedColumn = "speed"
        val setTypeColumn = "set_type"
        val repsColumn = "reps"
        val secondsInSetsColumn = "seconds_in_sets"
        val weightsColumn = "weights"
        val restsAfterSetsColumn = "rests_after_sets"
        val linkedToNextInOrderColumn = "linked_to_next_in_order"
        val planInstanceLocalIdColumn = "planinst_local_id"
        val planInstanceIdColumn = "planinstid"
        val planDefinitionLocalIdColumn = "plan_definition_local_id"
        val planIdColumn = "planid"
        val dayIdColumn = "dayid"
        val dayNameColumn = "dayname"
        val mapDayIdColumn = "map_day_id"
        val extraInfoColumn = "extra_info"
        val modifiedColumn = "modified"
        val timestampColumn = "timestamp"
        val ordColumn = "ord"
        val dirtyColumn = "dirty"
        val deletedColumn = "deleted"

        /**
         * Inserts must supply actdefid, modified, set_type and linked_to_next_in_order, the only
         * not null columns besides the key. _id is an autoincrement primary key filled in by
         * SQLite. reps and weights are stored as blobs, while seconds_in_sets and rests_after_sets
         * are text.
         */
        val createTableSql = "create table $tableName (" +
                "$activityIdColumn integer primary key autoincrement," +
                "$remoteIdColumn integer," +
                "$activityDefinitionIdColumn integer not null," +
                "$userIdColumn integer," +
                "$ordColumn integer," +
                "$doneColumn integer," +
                "$kcalColumn real," +
                "$coachNoteColumn text," +
                "$personalNoteColumn text," +
                "$dirtyColumn integer," +
                "$deletedColumn integer," +
                "$timestampColumn integer," +
                "$modifiedColumn integer not null," +
                "$repsColumn blob," +
                "$weightsColumn blob," +
                "$secondsInSetsColumn text," +
                "$restsAfterSetsColumn text," +
                "$setTypeColumn integer not null," +
                "$distanceColumn real," +
                "$speedColumn real," +
                "$durationColumn integer," +
                "$instRestAfterExerciseColumn integer," +
                "$stepsColumn integer," +
                "$planDefinitionLocalIdColumn integer," +
                "$planIdColumn integer," +
                "$planInstanceIdColumn integer," +
                "$planInstanceLocalIdColumn integer," +
                "$dayIdColumn integer," +
                "$externalActivityIdColumn text," +
                "$externalOriginColumn text," +
                "$clientIdColumn text," +
                "$eventIdColumn text," +
                "$originalActivityInstanceIdColumn integer," +
                "$dayNameColumn text," +
                "$linkedToNextInOrderColumn integer not null" +
                ");"

        /**
         * Index names follow table_column_idx, for example actinst_planid_idx for the plan id
         * column. The column part keeps each name distinct.
         */
        val activityDefinitionIdIndexSql =
                "create index ${tableName}_${activityDefinitionIdColumn}_idx on $tableName ($activityDefinitionIdColumn);"
        val planIdIndexSql =
                "create index ${tableName}_${planIdColumn}_idx on $tableName ($planIdColumn);"
        val timestampIndexSql =
                "create index ${tableName}_${timestampColumn}_idx on $tableName ($timestampColumn);"
        val userIdIndexSql =
                "create index ${tableName}_${userIdColumn}_idx on $tableName ($userIdColumn);"
        val eventIdIndexSql =
                "create index ${tableName}_${eventIdColumn}_idx on $tableName ($eventIdColumn);"
    }
}
