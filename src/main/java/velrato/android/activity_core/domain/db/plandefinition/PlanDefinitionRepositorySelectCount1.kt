/*
 * Reads the count alias from the first row of a COUNT query, giving 0 when there is no row; the
 * finally block closes the cursor even if reading throws.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

class PlanDefinitionRepositorySelectCount1(val repository: PlanDefinitionRepository) :
    Func1<Cursor, Int?> {
    override fun call(cursor: Cursor): Int? {
        var count = 0
        try {
            if (cursor.moveToFirst()) {
                count = CursorHelper.getInt(cursor, "count")
            }
        } finally {
            cursor.close()
        }
        return count
    }
}
