/*
 * Creates the instructions table and an index on its activity definition id column; upgrades
 * change nothing.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

class ActivityInstructionTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
        // The index is created after the table because the table must already exist.
        db.execSQL(createIndexSql)
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // Empty.
    }

    companion object {
        const val TABLE_NAME = "instructions"
        const val CLIENT_ID = "_id"
        const val ACTIVITY_DEFINITION_REMOTE_ID = "actdefid"
        const val DESCRIPTION = "description"

        /**
         * Both statements are built once from the column constants when the companion object
         * initialises.
         */
        var createTableSql: String = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL);",
                TABLE_NAME, CLIENT_ID, ACTIVITY_DEFINITION_REMOTE_ID, DESCRIPTION
        )

        /**
         * Yields CREATE INDEX instructions_actdefid_idx ON instructions (actdefid);
         */
        var createIndexSql: String = String.format("CREATE INDEX %s_%s_idx ON %s (%s);",
                TABLE_NAME, ACTIVITY_DEFINITION_REMOTE_ID,
                TABLE_NAME, ACTIVITY_DEFINITION_REMOTE_ID
        )
    }
}
