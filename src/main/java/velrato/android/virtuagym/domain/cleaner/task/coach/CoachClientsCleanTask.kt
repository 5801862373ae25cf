/*
 * Empties the coach_client table in one database transaction, then resets the ALL_COACH_CLIENTS
 * sync timestamp. FitnessCleaner calls it only when the user has coaching features.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

class CoachClientsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var foodPlanDataMapper: FoodPlanDataMapper
    @Inject lateinit var clubEventDataMapper: ClubEventDataMapper

    override suspend fun clean() {
        // The clients are downloaded again on the next sync.
        object : AsyncDatabaseTransaction() {
            /**
             * A null where clause deletes every row. The number of deleted rows becomes the
             * transaction's sumItems result.
             */
            override fun sumItems(): Int = database.delete("coach_client", null, null)
        }.execute()
        // This runs only after execute() has returned, so the table is already empty by the time
        // the timestamp is reset.
        resetTimestamp(CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS)
    }
}
