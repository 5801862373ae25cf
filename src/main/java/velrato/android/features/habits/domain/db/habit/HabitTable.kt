/*
 * Creates the habit table column by column through DatabaseUtils.TableBuilder, using the column
 * names that HabitMapper reads and writes. A column's constraints are put into the builder's
 * constraints map under its name before that column is added. indexed() is called right after
 * remote_id, user_id and created. Nothing is migrated on upgrade.
 */
package velrato.android.features.habits.domain.db.habit

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class HabitTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.TableBuilder(db, "habit")
        // HabitMapper and InsertHabits read the local id from _id.
        builder.addIdColumn()
        // remote_id is unique yet may be null, which SQLite allows for many rows at once, so
        // several habits not yet sent to the server can exist together.
        builder.constraints.put("remote_id", arrayOf(DatabaseUtils.CONSTRAINT.UNIQUE))
        builder.addColumn("remote_id", DatabaseUtils.TYPE.TEXT)
        builder.indexed()
        builder.constraints.put("user_id", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("user_id", DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.constraints.put("type", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("type", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("enabled", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("enabled", DatabaseUtils.TYPE.INTEGER)
        // daily_goal and preferred_days carry no NOT NULL constraint, unlike the other data
        // columns.
        builder.addColumn("daily_goal", DatabaseUtils.TYPE.REAL)
        builder.addColumn("preferred_days", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("last_day_completed", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("last_day_completed", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("last_week_completed", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("last_week_completed", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("dirty", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("dirty", DatabaseUtils.TYPE.INTEGER)
        // Times are INTEGER columns holding the milliseconds that fromCursor reads.
        builder.constraints.put("created", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("created", DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.constraints.put("modified", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("modified", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // Nothing to migrate for this table.
    }

    companion object
}
