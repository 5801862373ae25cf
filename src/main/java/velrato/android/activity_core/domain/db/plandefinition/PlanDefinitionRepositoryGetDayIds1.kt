/*
 * Gathers the day id column from each row after the cursor's current position into a list, giving
 * an empty list when there are no rows, and then closes the cursor.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

object PlanDefinitionRepositoryGetDayIds1 : Func1<Cursor, List<Int?>?> {
    override fun call(cursor: Cursor): List<Int?> {
        val result: MutableList<Int?> = ArrayList()
        while (cursor.moveToNext()) {
            result.add(CursorHelper.getInt(cursor, ActivityTable.dayIdColumn))
        }
        cursor.close()
        return result
    }
}
