/*
 * Defines the heart rate session table schema and the column names that the repository, mapper and
 * operations use for queries and updates.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ActivityHeartRateSessionTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.TableBuilder(db, TABLE_NAME)
        tableBuilder.addIdColumn()
        tableBuilder.addColumn(ACTIVITY_LOCAL_ID, DatabaseUtils.TYPE.INTEGER)
        // Both activity id columns are marked indexed, covering the two sides of the repository's
        // join.
        tableBuilder.indexed()
        tableBuilder.addColumn(ACTIVITY_REMOTE_ID, DatabaseUtils.TYPE.INTEGER)
        tableBuilder.indexed()
        tableBuilder.addColumn(HEART_RATE_VALUES, DatabaseUtils.TYPE.TEXT)
        // NOT NULL is registered for DIRTY before the column is added, so any insert that lacks a
        // dirty value fails.
        tableBuilder.constraints.put(DIRTY, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        tableBuilder.addColumn(DIRTY, DatabaseUtils.TYPE.INTEGER)
        tableBuilder.create()
    }

    /**
     * Upgrades leave this table unchanged for every target version.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
    }

    companion object {

        const val TABLE_NAME = "activity_heart_rate_session"

        /** The local id; updates select rows by this column. */
        const val CLIENT_ID = "_id"
        const val ACTIVITY_LOCAL_ID = "activity_local_id"
        const val ACTIVITY_REMOTE_ID = "activity_remote_id"
        const val HEART_RATE_VALUES = "heart_rate_values"
        const val DIRTY = "dirty"
    }
}
