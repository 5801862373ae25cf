/*
 * A suspending download: on a successful response it stores the mapped food plans and then the
 * food plan sync timestamp. Exceptions from the request, the mapping or the insert propagate to
 * the caller.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.extensions.toEntities
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

/** Downloads the user's changed food plans and stores them. */
class DownloadFoodPlans @Inject constructor() {

    @Inject lateinit var foodPlanRequester: FoodPlanRequester
    @Inject lateinit var foodPlanDataMapper: FoodPlanDataMapper

    suspend fun download() {
        val response = foodPlanRequester.getFoodPlan()
        // An unsuccessful response returns quietly and leaves both the database and the timestamp
        // untouched.
        if (!response.isSuccessful) return
        // Any entity the mapper yields that is not a FoodPlan is dropped here.
        val plans = response.toEntities(foodPlanRequester.foodPlanMapper).filterIsInstance<FoodPlan>()
        foodPlanDataMapper.insert(plans).await()
        // The timestamp is set only after the insert has completed, and only when the body carries
        // one; it is read as seconds.
        response.body()?.timestamp?.let {
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FOOD_PLAN, Timestamp.fromSeconds(it))
        }
    }
}
