/*
 * Defines the user_info table with a unique user_id and a NOT NULL display name, avatar and
 * is_online column, all built through the DatabaseUtils table builder. upgradeTable makes no
 * change at any version, so the layout in createTable is the only schema this table has.
 */
package velrato.android.common.domain.db.user

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class UserTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.newTableBuilder(db, "user_info")
        // user_id is UNIQUE but not NOT NULL. SQLite treats nulls as distinct from each other, so
        // several rows may have a null user_id while non-null ids must differ.
        tableBuilder.constraints["user_id"] = arrayOf(DatabaseUtils.CONSTRAINT.UNIQUE)
        tableBuilder.addColumn("user_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.indexed()

        tableBuilder.constraints["user_displayname"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("user_displayname", DatabaseUtils.TYPE.TEXT)

        tableBuilder.constraints["user_avatar"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("user_avatar", DatabaseUtils.TYPE.TEXT)

        tableBuilder.constraints["is_online"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("is_online", DatabaseUtils.TYPE.INTEGER)

        // Runs after all four columns are registered, so the table is created with the full layout
        // in one step.
        tableBuilder.create()
    }

    /**
     * Because this does nothing, any column added to createTable later will not reach databases
     * that already have the table.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // No upgrade required
    }

    companion object
}
