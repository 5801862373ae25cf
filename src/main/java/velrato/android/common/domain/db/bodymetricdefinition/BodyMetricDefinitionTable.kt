/*
 * Creates the bodymetricdef table through a table builder and declares its columns in order. type
 * is made NOT NULL and UNIQUE, and name is made NOT NULL. Upgrades change nothing.
 */
package velrato.android.common.domain.db.bodymetricdefinition

import android.database.sqlite.SQLiteDatabase
import app.prefs.AppHelpers
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/**
 * Database table for body metric definitions.
 */
class BodyMetricDefinitionTable : DatabaseTable {

    companion object {}

    override fun createTable(db: SQLiteDatabase) {
        val builder = AppHelpers.createTableBuilder(db, "db", db, "bodymetricdef")
        // Each column's constraints are put into builder.constraints before that column is added.
        // Because type is UNIQUE, a replace into this table with an existing type overwrites that
        // row instead of adding a second one.
        builder.constraints.put("type", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL, DatabaseUtils.CONSTRAINT.UNIQUE))
        builder.addColumn("type", DatabaseUtils.TYPE.TEXT)
        builder.indexed()
        builder.constraints.put("name", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("name", DatabaseUtils.TYPE.TEXT)
        builder.indexed()
        builder.addColumn("read_only", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("pro_only", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("unit_metric", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("unit_imperial", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("unit_type", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("max", DatabaseUtils.TYPE.REAL)
        builder.addColumn("increment", DatabaseUtils.TYPE.REAL)
        builder.addColumn("ord", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("lastused", DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.create()
    }

    /**
     * This is a no-op for every toVersion, so schema changes to this table need a new step here.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // No upgrade steps for this table.
    }
}
