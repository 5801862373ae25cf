/*
 * Defines the schema of the check_in_barcode table for the DatabaseTable contract. createTable
 * builds it with DatabaseUtils.TableBuilder, and upgradeTable leaves it unchanged for every
 * version.
 */
package velrato.android.common.domain.db.checkinbarcode

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/**
 * The local store for check-in barcodes: value (the barcode string) + type + an optional
 * human name + timestamp.
 */
class CheckInBarcodeTable : DatabaseTable {

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // No migrations.
    }

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.TableBuilder(db, "check_in_barcode")
        // Constraints are registered under a column's name before addColumn for that column is
        // called. value, type and timestamp are NOT NULL, while name accepts NULL, so a barcode
        // without a name still inserts.
        builder.constraints.put("value", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("value", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("type", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("type", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("name", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("timestamp", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("timestamp", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    companion object
}
