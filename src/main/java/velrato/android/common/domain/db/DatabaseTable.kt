package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/** One table of a [DatabaseHelper]: created with the database and upgraded one table version at a time. */
interface DatabaseTable {
    fun createTable(db: SQLiteDatabase)

    fun upgradeTable(db: SQLiteDatabase, toVersion: Int)
}
