/*
 * Inserts each given activity as one row, converting it to content values through the injected
 * mapper. The new row id is written back into the activity's localId, and each call reports 1 for
 * a successful insert and 0 otherwise.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertActivities(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Injection runs in the constructor, so activityMapper is set before itemValue can use it.
     * Reading the lateinit field before injection would throw.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent
            .builder()
            .commonComponent(CommonInjector.getApplicationComponent())
            .build()
            .inject(this)
    }

    override fun itemValue(activity: Activity): Int {
        var insertedRowsCount = 0

        val newRowId = database.insert(ActivityTable.tableName, null, activityMapper.toContentValues(activity))
        // A non-positive row id leaves localId unchanged and counts as no insert.
        if (newRowId > 0) {
            activity.localId = newRowId
        }

        if (newRowId > 0) {
            insertedRowsCount = 1
        }

        return insertedRowsCount
    }
}
