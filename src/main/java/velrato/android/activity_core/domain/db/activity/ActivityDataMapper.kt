/*
 * Builds insert, update or delete operations over one or more activities and returns their integer
 * result, as an rx Single or, for insertActivitiesAsync, from a suspending call. Single-activity
 * methods delegate to the list or update-by-local-id variants, and activityMapper supplies the
 * full column set when a whole activity is rewritten.
 */
package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByLocalId
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByLocalId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject
import rx.Single

/**
 * Object that performs activity related database operations.
 */
class ActivityDataMapper @Inject constructor() : DataMapper() {
    /**
     * Must be injected before updateActivity, or before updateByLocalIdAsync is called with null
     * values, since both read this lateinit field.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    fun deleteActivity(activity: Activity): Single<Int> {
        return DeleteActivitiesByLocalId(listOf(activity)).toSingle()
    }

    fun insertActivity(activity: Activity): Single<Int> {
        return insertActivities(listOf(activity))
    }

    fun insertActivities(activities: List<Activity>): Single<Int> {
        return InsertActivities(activities).toSingle()
    }

    suspend fun insertActivitiesAsync(activities: List<Activity>): Int {
        return InsertActivities(activities).execute()
    }

    /**
     * Marks an activity for deletion. If the activity has no remote id, it is directly removed from the local database.
     * Otherwise it is marked as deleted.
     */
    fun markAsDeleted(activity: Activity): Single<Int> {
        return if (activity.remoteId != null) {
            val values = ContentValues()
            values.put(ActivityTable.deletedColumn, 1)

            // Only deletedColumn is in values, so this update changes that one column and keeps
            // the rest of the row.
            updateByLocalId(activity, values)
        } else {
            deleteActivity(activity)
        }
    }

    fun markAsNotDeleted(activity: Activity): Single<Int> {
        val values = ContentValues()
        // Writes dirtyColumn = 0 and nothing else; deletedColumn keeps its stored value.
        values.put(ActivityTable.dirtyColumn, 0)
        return updateByLocalId(activity, values)
    }

    fun updateActivity(activity: Activity): Single<Int> {
        // Maps the whole activity to column values, so every mapped column is overwritten, unlike
        // the single-column updates above.
        val values = activityMapper.toContentValues(activity)
        return updateByLocalId(activity, values)
    }

    fun updateByLocalId(activity: Activity, values: ContentValues): Single<Int> {
        return UpdateActivitiesByLocalId(activity, values).toSingle()
    }
}
