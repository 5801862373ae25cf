/*
 * Defines the plan_instance schema by adding columns one by one to a DatabaseUtils.TableBuilder,
 * and names those columns through the companion constants that the queries use. For each
 * constrained column, its constraint goes into the builder's constraints map before the column is
 * added. indexed() is called right after PLAN_INSTANCE_ID and after UID. upgradeTable is empty, so
 * no toVersion changes this table.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class PlanInstanceTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.TableBuilder(db, TABLE_NAME)
        // The local id that the mappers, joins and local plan references read as _id.
        tableBuilder.addIdColumn()
        val typeInteger = DatabaseUtils.TYPE.INTEGER
        val constraintUnique = DatabaseUtils.CONSTRAINT.UNIQUE
        val constraintNotNull = DatabaseUtils.CONSTRAINT.NOTNULL

        // Under SQLite's UNIQUE rule, many rows may hold a null plan_inst_id, which lets several
        // unsynced instances coexist.
        tableBuilder.constraints.put(PLAN_INSTANCE_ID, arrayOf(constraintUnique))
        tableBuilder.addColumn(PLAN_INSTANCE_ID, typeInteger)
        tableBuilder.indexed()
        tableBuilder.addColumn(LOCAL_PLAN_DEFINITION_ID, typeInteger)
        tableBuilder.addColumn(REMOTE_PLAN_DEFINITION_ID, typeInteger)
        tableBuilder.addColumn(UID, typeInteger)
        tableBuilder.indexed()
        // Each insert must supply start_date, end_date, deleted and dirty. The duration interactor
        // writes the dates as epoch millis and dirty as 1.
        tableBuilder.constraints.put(START_DATE, arrayOf(constraintNotNull))
        tableBuilder.addColumn(START_DATE, typeInteger)
        tableBuilder.constraints.put(END_DATE, arrayOf(constraintNotNull))
        tableBuilder.addColumn(END_DATE, typeInteger)
        tableBuilder.constraints.put(DELETED, arrayOf(constraintNotNull))
        tableBuilder.addColumn(DELETED, typeInteger)
        tableBuilder.constraints.put(DIRTY, arrayOf(constraintNotNull))
        tableBuilder.addColumn(DIRTY, typeInteger)
        tableBuilder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
    }

    companion object {
        const val TABLE_NAME: String = "plan_instance"

        const val LOCAL_PLAN_DEFINITION_ID = "local_plan_definition_id"
        const val REMOTE_PLAN_DEFINITION_ID = "remote_plan_definition_id"
        const val PLAN_INSTANCE_ID = "plan_inst_id"

        const val UID = "user_id"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        const val DELETED = "deleted"
        const val DIRTY = "dirty"

    }
}
