/*
 * Defines the SQLite table of notifications, built through the common table builder with one
 * column for each value NotificationMapper writes and reads back.
 */
package velrato.android.virtuagym.domain.db.notification

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class NotificationTable : DatabaseTable {

    /**
     * The table has no separate id column; rows are told apart only by notification_id.
     */
    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, TABLE_NAME)
        // The UNIQUE notification_id lets a replace overwrite the stored notification.
        builder.constraints.put("notification_id", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL,
                DatabaseUtils.CONSTRAINT.UNIQUE))
        builder.addColumn("notification_id", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("type", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("message", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("image", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("deeplink", DatabaseUtils.TYPE.TEXT)
        // Holds seconds, since NotificationMapper writes and reads the timestamp with toSeconds
        // and fromSeconds.
        builder.addColumn("timestamp", DatabaseUtils.TYPE.INTEGER)
        // read and seen hold 1 or 0; any other value reads back as false.
        builder.addColumn("read", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("seen", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    /**
     * Does nothing for every toVersion, so the schema stays as createTable made it.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) = Unit

    companion object {
        const val TABLE_NAME = "notification"
    }
}
