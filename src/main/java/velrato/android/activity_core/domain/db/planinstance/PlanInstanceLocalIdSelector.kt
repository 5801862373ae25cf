package velrato.android.activity_core.domain.db.planinstance

import android.database.Cursor
import android.database.DatabaseUtils

import velrato.android.common.data.db.CursorHelper
import velrato.android.logging.Logger

import rx.functions.Func1

/**
 * Reads the local id from the first row of a plan instance cursor and closes the cursor.
 */
object PlanInstanceLocalIdSelector : Func1<Cursor, Long> {

    override fun call(cursor: Cursor): Long {
        Logger.log(DatabaseUtils.dumpCursorToString(cursor))
        // Only the first row is read. The cursor is closed here, so callers must not use it
        // afterwards.
        cursor.moveToFirst()
        val localPlanInstanceId = CursorHelper.getLong(cursor, "_id")
        cursor.close()

        return localPlanInstanceId
    }
}
