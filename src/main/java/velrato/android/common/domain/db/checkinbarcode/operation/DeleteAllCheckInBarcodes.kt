/*
 * Empties the check_in_barcode table and returns how many rows SQLiteDatabase.delete removed.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Drops every locally-saved check-in barcode.
 */
class DeleteAllCheckInBarcodes : AsyncDatabaseTransaction() {
    override fun sumItems(): Int {
        return database.delete("check_in_barcode", null, null)
    }
}
