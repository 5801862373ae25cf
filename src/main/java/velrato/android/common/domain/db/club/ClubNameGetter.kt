/*
 * Reads the name column from the cursor's first row, closes the cursor, and returns "-" in place
 * of a null or empty name.
 */
package velrato.android.common.domain.db.club

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

class ClubNameGetter : Func1<Cursor, String> {
    override fun call(cursor: Cursor): String {
        cursor.moveToFirst()
        val clubName = CursorHelper.getString(cursor, "name")
        cursor.close()
        if (clubName.isNullOrEmpty()) {
            return "-"
        } else {
            return clubName
        }
    }
}
