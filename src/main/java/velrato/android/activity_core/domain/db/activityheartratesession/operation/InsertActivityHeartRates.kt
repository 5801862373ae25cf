/*
 * Inserts a list of heart rate sessions, converting each one to content values with the injected
 * mapper and counting one per successful insert.
 */
package velrato.android.activity_core.domain.db.activityheartratesession.operation

import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertActivityHeartRates(list: List<ActivityHeartRateSession>) : AsyncDatabaseListTransaction<ActivityHeartRateSession>(list) {

    @Inject
    lateinit var activityHeartRateSessionMapper: ActivityHeartRateSessionMapper

    init {
        // Fills the lateinit mapper at construction so that itemValue can read it.
        DaggerActivityCoreDatabaseOperationComponent.builder().commonComponent(CommonInjector.getApplicationComponent()).build().inject(this)
    }

    override fun itemValue(heartRate: ActivityHeartRateSession): Int {
        val contentValues = activityHeartRateSessionMapper.toContentValues(heartRate)

        val insertId = database.insert(ActivityHeartRateSessionTable.TABLE_NAME, null, contentValues)

        // insert returns the new row id or -1 on failure, so row id 12 counts 1, while a rejected
        // row, such as one without a dirty value, counts 0.
        return if (insertId > 0) 1 else 0
    }
}
