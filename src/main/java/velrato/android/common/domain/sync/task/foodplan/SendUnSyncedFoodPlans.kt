package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import kotlinx.coroutines.rx1.await
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Finds the food plans changed on this device ("dirty"). Sending them needs the food plan PUT
 * endpoint, which the app does not call yet; the plans stay dirty until then.
 */
class SendUnSyncedFoodPlans @Inject constructor() {

    @Inject lateinit var foodPlanRequester: FoodPlanRequester
    @Inject lateinit var foodPlanRepository: FoodPlanRepository
    @Inject lateinit var foodPlanDataMapper: FoodPlanDataMapper

    suspend fun send() {
        val query = SqlQueryBuilder().selectAll().from("food_plan").where("dirty").equalTo(1).build()
        val dirtyPlans = foodPlanRepository.select(query).await()
        if (dirtyPlans.isNotEmpty()) {
            Logger.log("${dirtyPlans.size} food plans wait to be sent", "SendUnSyncedFoodPlans")
        }
    }
}
