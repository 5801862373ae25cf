/*
 * Builds the SQLite schema for club events through the shared table builder. event_id is a text
 * column that is required and unique. The club_id and activity_definition_id columns are indexed.
 * upgradeTable does nothing for any target version.
 */
package velrato.android.virtuagym.domain.db.clubevent

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubEventTable : DatabaseTable {
    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, "club_event")
        // The UNIQUE constraint on event_id lets an SQLite replace with an existing event_id
        // overwrite that row.
        builder.constraints.put("event_id", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL,
                    DatabaseUtils.CONSTRAINT.UNIQUE))
        builder.addColumn("event_id", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("user_id", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("club_id", DatabaseUtils.TYPE.INTEGER).indexed()
        builder.addColumn("activity_definition_id", DatabaseUtils.TYPE.INTEGER).indexed()
        builder.addColumn("start", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("end", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("deleted", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("modified", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) = Unit

    companion object {
        /**
         * Must equal the literal passed to the builder above, because other operations refer to
         * the table by this constant.
         */
        const val TABLE_NAME = "club_event"
    }
}
