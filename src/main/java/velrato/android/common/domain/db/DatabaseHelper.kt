/*
 * Base for SQLite helpers that track two counters: the database version passed to SQLiteOpenHelper
 * and a separate tables version kept in app preferences, with 125 as the target in this code.
 * Subclasses supply all their tables and the tables for a given migration version. onUpgrade
 * leaves out the tables returned for the versions it steps through. It then raises the tables
 * version to 125 one step at a time, calling upgradeTable on the other tables at each step.
 */
package velrato.android.common.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger

abstract class DatabaseHelper(
    context: Context,
    name: String,
    currentDbVersion: Int
) : SQLiteOpenHelper(context, name, null, currentDbVersion) {

    companion object {
        private const val PREF_TABLES_VERSION = "database_tables_version"
    }

    abstract val tables: List<DatabaseTable>

    abstract fun getTablesForVersion(db: SQLiteDatabase, migrationVersion: Int): List<DatabaseTable>

    /**
     * Reads 0 when nothing has been stored, so the next onUpgrade runs every table step from 1 to
     * 125.
     */
    val tablesVersion: Int
        get() = VelratoAppBase.prefs.getInt(PREF_TABLES_VERSION, 0)

    override fun onCreate(db: SQLiteDatabase) {
        db.beginTransaction()
        for (table in tables) {
            Logger.log("creating table " + table.javaClass.simpleName)
            table.createTable(db)
        }
        db.setTransactionSuccessful()
        db.endTransaction()
        // Storing 125 marks fresh tables as current, so a later onUpgrade does not replay table
        // upgrades on them.
        VelratoAppBase.prefs.sharedPreferences.edit().putInt(PREF_TABLES_VERSION, 125).apply()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Logger.log("onUpgrade: currentVersion : $oldVersion | newVersion : $newVersion")
        Logger.log("onUpgrade: currentTablesVersion : $tablesVersion | newTablesVersion : 125")
        if (newVersion <= oldVersion) {
            return
        }

        // Create new tables if needed
        val newTables = mutableListOf<DatabaseTable>()
        for (i in oldVersion until newVersion) {
            val migrationVersion = i + 1
            Logger.log("onUpgrade: creating tables for version $migrationVersion")
            newTables.addAll(getTablesForVersion(db, migrationVersion))
        }

        // Upgrade existing tables
        val currentTablesVersion: Int = tablesVersion
        val newTablesVersion: Int = 125
        // Table upgrades run only inside onUpgrade, so they happen only when the database version
        // goes up. Example: a stored 123 calls upgradeTable with 124 and then 125, saving after
        // each step.
        if (newTablesVersion > currentTablesVersion) {
            Logger.log("onUpgrade: start upgrading to tablesVersion : 125")
            var tableVersion: Int = currentTablesVersion
            while (tableVersion < newTablesVersion) {
                tableVersion++
                Logger.log("onUpgrade: upgrade to tableVersion : $tableVersion")
                for (table in tables) {
                    // Tables collected above for the stepped versions are skipped; the match uses
                    // equals on the table objects.
                    if (newTables.contains(table)) {
                        continue
                    }
                    Logger.log("onUpgrade: upgrading table " + table.javaClass.simpleName + " to version " + tableVersion)
                    table.upgradeTable(db, tableVersion)
                }
                VelratoAppBase.prefs.sharedPreferences.edit().putInt(PREF_TABLES_VERSION, tableVersion).apply()
            }
            Logger.log("onUpgrade: finished upgrading tablesVersion to : $tablesVersion")
        }
    }
}
