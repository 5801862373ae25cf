/*
 * Defines the plan table's schema: its column names, the statements that create it and the
 * statements that add columns on upgrade. createTable builds the full current table at once for a
 * fresh database. upgradeTable only adds what each listed version introduced. A column added in
 * one place must therefore also appear in the other, or fresh and upgraded databases will differ.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class PlanDefinitionTable : DatabaseTable {
    /**
     * Some of these names are also written as string literals elsewhere, such as dirty and deleted
     * in PlanDefinitionDataMapper and equipment and equipment_keys in GetEquipmentFunction, so a
     * rename must change those too.
     */
    companion object {
        const val TABLE_PLAN = "plan"
        const val COL_NAME = "name"
        const val COL_PLAN_ID = "planid"
        const val COL_CLUB_ID = "clubid"
        const val COL_THUMBNAIL = "thumbnail"
        const val COL_GOAL = "goal"
        const val COL_DURATION = "duration"
        const val COL_DIFFICULTY = "difficulty"
        const val COL_PRO = "pro"
        const val COL_REPEAT = "repeat"
        const val COL_REGISTERED = "registered"
        const val COL_PER_WEEK = "perweek"
        const val COL_MODIFIED = "modified"
        const val COL_IS_CUSTOM = "is_custom"
        const val COL_IS_PUBLIC = "is_public"
        const val COL_IS_MINE = "is_mine"
        const val COL_IS_CIRCUIT_TRAINING = "is_circuit_training"
        const val COL_PRIVACY_SETTING = "privacy_setting"
        const val COL_DESCR = "descr"
        const val COL_LAST_USED = "lastused"
        const val COL_ORD = "ord"
        const val COL_TIMESTAMP = "timestamp"
        const val COL_DIRTY = "dirty"
        const val COL_DELETED = "deleted"
        const val COL_EQUIPMENT = "equipment"
        const val COL_EQUIPMENT_KEYS = "equipment_keys"
        const val COL_DAY_NAMES = "day_names"
    }

    override fun createTable(db: SQLiteDatabase) {
        // Each constraint is put into builder.constraints before its addColumn, and each indexed()
        // call comes straight after the column it follows; new columns should keep that order.
        val builder = DatabaseUtils.TableBuilder(db, TABLE_PLAN)
        // The local id that the mappers, joins and local plan references read as _id.
        builder.addIdColumn()
        // SQLite lets a UNIQUE column hold many NULLs, so several plans without a server planid
        // can coexist, while two rows with the same planid cannot.
        builder.constraints.put(COL_PLAN_ID, arrayOf(CONSTRAINT.UNIQUE))
        builder.addColumn(COL_PLAN_ID, TYPE.INTEGER)
        builder.indexed()
        builder.constraints.put(PlanDefinitionTable.COL_NAME, arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn(PlanDefinitionTable.COL_NAME, TYPE.TEXT)
        builder.indexed()
        builder.addColumn(COL_CLUB_ID, TYPE.INTEGER)
        builder.indexed()
        builder.addColumn(COL_THUMBNAIL, TYPE.TEXT)
        builder.addColumn(COL_GOAL, TYPE.INTEGER)
        builder.addColumn(COL_DURATION, TYPE.INTEGER)
        builder.constraints.put(PlanDefinitionTable.COL_DIFFICULTY, arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn(PlanDefinitionTable.COL_DIFFICULTY, TYPE.INTEGER)
        builder.constraints.put(COL_DESCR, arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn(COL_DESCR, TYPE.TEXT)
        builder.indexed()
        builder.constraints.put(COL_REPEAT, arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn(COL_REPEAT, TYPE.INTEGER)
        builder.constraints.put(COL_PRO, arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn(COL_PRO, TYPE.INTEGER)
        builder.addColumn(COL_REGISTERED, TYPE.INTEGER)
        builder.constraints.put(COL_PER_WEEK, arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn(COL_PER_WEEK, TYPE.INTEGER)
        builder.addColumn(COL_IS_CUSTOM, TYPE.INTEGER)
        builder.addColumn(COL_IS_PUBLIC, TYPE.INTEGER)
        builder.addColumn(COL_IS_MINE, TYPE.INTEGER)
        builder.addColumn(COL_IS_CIRCUIT_TRAINING, TYPE.INTEGER)
        builder.addColumn(COL_PRIVACY_SETTING, TYPE.INTEGER)
        builder.addColumn(COL_EQUIPMENT, TYPE.TEXT)
        builder.addColumn(COL_EQUIPMENT_KEYS, TYPE.TEXT)
        builder.addColumn(COL_DAY_NAMES, TYPE.TEXT)
        builder.addColumn(COL_MODIFIED, TYPE.INTEGER)
        builder.indexed()
        builder.addColumn(COL_LAST_USED, TYPE.INTEGER)
        builder.indexed()
        builder.addColumn(COL_ORD, TYPE.INTEGER)
        builder.addColumn(COL_TIMESTAMP, TYPE.INTEGER)
        builder.indexed()
        // PlanDefinitionDataMapper.delete sets dirty and deleted for plans with a remote id, and
        // markClean resets dirty.
        builder.addColumn(COL_DIRTY, TYPE.INTEGER)
        builder.addColumn(COL_DELETED, TYPE.INTEGER)
        builder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // Each block runs only when toVersion equals its number exactly, so an upgrade across
        // several versions needs this called once per version step.
        if (toVersion == 5) {
            DatabaseUtils.executeSafely(db, "alter table $TABLE_PLAN add column $COL_PRIVACY_SETTING INTEGER")
        }
        if (toVersion == 15) {
            DatabaseUtils.executeSafely(db, "alter table $TABLE_PLAN add column $COL_IS_CIRCUIT_TRAINING INTEGER")
        }
        if (toVersion == 16) {
            DatabaseUtils.executeSafely(db, "alter table $TABLE_PLAN add column $COL_DAY_NAMES TEXT")
            // DEFAULT 0 makes existing rows read is_mine as 0, while the other added columns are
            // NULL on rows that existed before the upgrade.
            DatabaseUtils.executeSafely(db, "alter table $TABLE_PLAN add column $COL_IS_MINE INTEGER DEFAULT 0")
        }
        if (toVersion == 125) {
            DatabaseUtils.createNextIndex(db, TABLE_PLAN, COL_DESCR)
        }
    }
}
