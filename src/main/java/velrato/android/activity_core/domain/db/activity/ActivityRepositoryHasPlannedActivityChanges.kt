package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper.Companion.getInt
import rx.functions.Func1

/**
 * Turns a cursor holding a "count" column into a Boolean that is true when the first row's count
 * is above zero, then closes the cursor.
 */
object ActivityRepositoryHasPlannedActivityChanges : Func1<Cursor, Boolean> {

    override fun call(cursor: Cursor): Boolean {
        cursor.moveToFirst()
        // The value is read from the first row by the column name "count", which the query must
        // produce.
        val count = getInt(cursor, "count")
        cursor.close()

        return count > 0
    }
}
