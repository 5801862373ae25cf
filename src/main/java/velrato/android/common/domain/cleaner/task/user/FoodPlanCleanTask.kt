/*
 * Deletes every stored food plan, then resets the food plan sync time so the next sync downloads
 * the plans again.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.operation.DeleteAllFoodPlans
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class FoodPlanCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var foodPlanDataMapper: FoodPlanDataMapper

    override suspend fun clean() {
        DeleteAllFoodPlans().execute()
        // Runs only after the delete has completed; a failed delete leaves the sync time
        // untouched.
        resetTimestamp(CommonSyncTimestampTracker.Options.FOOD_PLAN)
    }
}
