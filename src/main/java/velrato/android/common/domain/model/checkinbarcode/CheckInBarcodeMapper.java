/*
 * Converts between database rows and CheckInBarcode objects. fromCursor reads the _id, value, type
 * and name columns, with type turned back through BarcodeType.fromId. toContentValues writes
 * value, the type's id, name and a timestamp.
 */
package velrato.android.common.domain.model.checkinbarcode;

import android.content.ContentValues;
import android.database.Cursor;

import velrato.android.common.data.Mapper;
import velrato.android.common.data.barcode.BarcodeType;
import velrato.android.common.data.db.CursorHelper;
import velrato.android.common.data.unit.Timestamp;

import javax.inject.Inject;

public class CheckInBarcodeMapper extends Mapper implements Mapper.CursorMapper<CheckInBarcode>, Mapper.ContentValuesMapper<CheckInBarcode> {

    @Inject
    public CheckInBarcodeMapper() {
    }

    @Override
    public CheckInBarcode fromCursor(Cursor cursor) {
        return new CheckInBarcode(
                CursorHelper.Companion.getLong(cursor, "_id"),
                CursorHelper.getString(cursor, "value"),
                BarcodeType.fromId(CursorHelper.getString(cursor, "type")),
                CursorHelper.getString(cursor, "name")
        );
    }

    /**
     * @return ContentValues of the CheckInBarcode object
     * Note that the timestamp is also added
     */
    public ContentValues toContentValues(CheckInBarcode data) {
        ContentValues values = new ContentValues();

        // _id is not written, so these values carry no row id.
        values.put("value", data.value);
        values.put("type", data.barcodeType.getId());
        values.put("name", data.name);
        // The time is taken when this method runs, not from the object, so converting the same
        // barcode twice records two times.
        values.put("timestamp", Timestamp.Companion.now().getMillis());

        return values;
    }

}
