package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/**
 * One table of a [DatabaseHelper]: created with the database and upgraded one table version at a time.
 * Each table overrides one name of each pair; the others lead to it.
 */
interface DatabaseTable {
    fun createTable(db: SQLiteDatabase): Unit = onCreate(db)
    fun onCreate(db: SQLiteDatabase): Unit = create(db)
    fun create(db: SQLiteDatabase): Unit = createTable(db)

    fun upgradeTable(db: SQLiteDatabase, toVersion: Int): Unit = onUpgrade(db, toVersion)
    fun onUpgrade(db: SQLiteDatabase, toVersion: Int): Unit = upgrade(db, toVersion)
    fun upgrade(db: SQLiteDatabase, toVersion: Int): Unit = migrate(db, toVersion)
    fun migrate(db: SQLiteDatabase, toVersion: Int): Unit = upgradeTable(db, toVersion)
}
