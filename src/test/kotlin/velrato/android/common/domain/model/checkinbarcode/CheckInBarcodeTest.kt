/*
 * Runs a check-in barcode through validation, through CheckInBarcodeMapper into an in-memory
 * check_in_barcode table, and back out through a built query. The second test covers the two
 * refusals, which are thrown as IllegalArgumentException.
 */
package velrato.android.common.domain.model.checkinbarcode

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.virtuagym.data.barcode.BarcodeValidator

/** Check-in barcode: a member's entry code is checked, stored in check_in_barcode and read back to be shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckInBarcodeTest {

    @Test
    fun validBarcodeIsStoredAndReadBack() {
        // No assertion follows; the test fails here if validation throws for this code.
        BarcodeValidator().validateBarcode("VG-0042", BarcodeType.fromId("code_39"))

        // SQLiteDatabase.create(null) opens a database held in memory, and use closes it however
        // the block ends.
        SQLiteDatabase.create(null).use { db ->
            CheckInBarcodeTable().createTable(db)
            val mapper = CheckInBarcodeMapper()
            // insertOrThrow makes a refused row fail the test instead of returning -1.
            db.insertOrThrow("check_in_barcode", null, mapper.toContentValues(CheckInBarcode(0, "VG-0042", BarcodeType.CODE_39, "Gym card")))
            // the query the barcodes screen shows them with
            val sql = SqlQueryBuilder().select("value", "name").from("check_in_barcode").orderBy("timestamp DESC").build().sql
            db.rawQuery(sql, null).use { c ->
                c.moveToFirst()
                // Only one row exists, so the timestamp ordering cannot change the row that
                // moveToFirst lands on.
                assertEquals(listOf("VG-0042", "Gym card"), listOf(c.getString(0), c.getString(1)))
            }
        }
    }

    @Test
    fun codesCode39CannotCarryAreRefused() {
        // The euro sign is outside Code 39's character set. An id that matches no BarcodeType is
        // refused too.
        assertThrows(IllegalArgumentException::class.java) { BarcodeValidator().validateBarcode("Gym€", BarcodeType.CODE_39) }
        assertThrows(IllegalArgumentException::class.java) { BarcodeType.fromId("qr") }
    }
}
