/*
 * Converts food barcodes between cursor rows and ContentValues, reading and writing each column by
 * name.
 */
package velrato.android.common.domain.model.foodbarcode

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import javax.inject.Inject

/** Maps food barcodes to and from rows of the "food_barcode" table. */
class FoodBarcodeMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<FoodBarcode>, Mapper.ContentValuesMapper<FoodBarcode> {

    override fun fromCursor(cursor: Cursor): FoodBarcode {
        fun index(column: String): Int = cursor.getColumnIndex(column)
        fun long(column: String): Long? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getLong(it) }
        // The barcode is non-null in FoodBarcode, so an absent or NULL barcode column becomes
        // empty text.
        val barcodeIndex = index("barcode")
        // localId and localFoodId stay null when their columns are absent or NULL; dirty is true
        // only for a stored 1.
        return FoodBarcode(
            long("_id"),
            long("local_food_id"),
            if (barcodeIndex < 0 || cursor.isNull(barcodeIndex)) "" else cursor.getString(barcodeIndex),
            (long("dirty") ?: 0L) == 1L
        )
    }

    /**
     * localId is not written, so these values carry no _id column.
     */
    override fun toContentValues(entity: FoodBarcode): ContentValues = ContentValues().apply {
        put("local_food_id", entity.localFoodId)
        put("barcode", entity.barcode)
        put("dirty", if (entity.dirty) 1 else 0)
    }
}
