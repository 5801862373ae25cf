package velrato.android.common.domain.db.bodymetricdefinition

import android.database.sqlite.SQLiteDatabase
import app.prefs.AppHelpers
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/**
 * Database table for body metric definitions.
 */
class BodyMetricDefinitionTable : DatabaseTable {

    companion object

    override fun createTable(db: SQLiteDatabase) {
        val builder = AppHelpers.createTableBuilder(db, "db", db, "bodymetricdef")
        // type is NOT NULL and UNIQUE, so a REPLACE with an existing type overwrites that
        // definition instead of adding a second row.
        builder.constraints.put("type", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL, DatabaseUtils.CONSTRAINT.UNIQUE))
        builder.defaulted("type", DatabaseUtils.TYPE.TEXT)
        builder.indexed()
        builder.constraints.put("name", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.defaulted("name", DatabaseUtils.TYPE.TEXT)
        builder.indexed()
        builder.defaulted("read_only", DatabaseUtils.TYPE.INTEGER)
        builder.defaulted("pro_only", DatabaseUtils.TYPE.INTEGER)
        builder.defaulted("unit_metric", DatabaseUtils.TYPE.TEXT)
        builder.defaulted("unit_imperial", DatabaseUtils.TYPE.TEXT)
        builder.defaulted("unit_type", DatabaseUtils.TYPE.INTEGER)
        builder.defaulted("max", DatabaseUtils.TYPE.REAL)
        builder.defaulted("increment", DatabaseUtils.TYPE.REAL)
        builder.defaulted("ord", DatabaseUtils.TYPE.INTEGER)
        builder.defaulted("lastused", DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.create()
    }

    /**
     * Upgrades leave this table unchanged, whatever toVersion is.
     */
    override fun onUpgrade(db: SQLiteDatabase, toVersion: Int) {
        // No upgrade steps for this table.
    }
}
