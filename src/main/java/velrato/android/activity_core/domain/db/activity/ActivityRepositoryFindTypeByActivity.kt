/*
 * Reads "actdefid" and "activitytype" from each cursor row and builds a map from activity
 * definition id to Type, leaving out rows whose type id Type does not recognise.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.CursorHelper.Companion.getInt
import velrato.android.common.data.db.CursorHelper.Companion.getLong
import rx.functions.Func1

object ActivityRepositoryFindTypeByActivity : Func1<Cursor, Map<Long, Type?>> {

    /**
     * The override narrows the value type to non-null Type, since only resolved types are stored.
     */
    override fun call(cursor: Cursor): Map<Long, Type> {
        val result = HashMap<Long, Type>()
        while (cursor.moveToNext()) {
            val activityDefinitionId = getLong(cursor, "actdefid")

            var type: Type? = null
            try {
                // An unknown type id throws UnknownActivityDefinitionType. The exception is logged
                // and the row is skipped instead of failing the whole mapping.
                type = Type.fromId(getInt(cursor, "activitytype"))
            } catch (e: Type.UnknownActivityDefinitionType) {
                e.printStackTrace()
            }

            if (type != null) {
                // If an id appears in several rows, the last recognised type replaces the earlier
                // ones.
                result.put(activityDefinitionId, type)
            }
        }
        // The cursor is closed after iteration, so it cannot be reused by the caller.
        cursor.close()
        return result
    }
}
