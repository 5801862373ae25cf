/*
 * Adapts a cursor into a list of nullable timestamps, one entry per row, for use as an rx Func1.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.extensions.mapRows
import velrato.android.common.data.unit.Timestamp
import rx.functions.Func1

class ActivityRepositoryFindFutureActivitiesOfPlanDay(private val repository: ActivityRepository) : Func1<Cursor, List<Timestamp?>> {

    /**
     * Each row is converted by ActivityRepositoryMapToTimestamps, so rows without a positive
     * timestamp become null entries instead of being dropped.
     */
    override fun call(cursor: Cursor): List<Timestamp?> =
        mapRows(cursor, ActivityRepositoryMapToTimestamps)
}
