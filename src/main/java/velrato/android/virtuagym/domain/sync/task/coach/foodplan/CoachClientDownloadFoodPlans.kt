/*
 * Points the shared food plan requester at the client, fetches the plans, maps them to entities,
 * stores them and records the sync time for the client. A throw at any step skips the later ones.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.task.runCatchingSyncError
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.common.extensions.toEntities
import javax.inject.Inject

/**
 * Downloads the food plans of the selected coach client and stores them.
 */
class CoachClientDownloadFoodPlans @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var foodPlanRequester: FoodPlanRequester
    @Inject lateinit var foodPlanDataMapper: FoodPlanDataMapper
    @Inject lateinit var coachClientFoodPlanRequester: CoachClientFoodPlanRequester

    /**
     * Must be assigned before this runs.
     */
    lateinit var coachClient: CoachClient

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runCatchingSyncError(singleSubscriber) {
        // Set on every call because the requester is shared.
        coachClientFoodPlanRequester.coachClient = coachClient
        // toEntities uses the requester's own foodPlanMapper.
        val foodPlans = coachClientFoodPlanRequester.getFoodPlan().toEntities(coachClientFoodPlanRequester.foodPlanMapper)
        // Only FoodPlan instances are inserted; any other entity from the mapping is dropped
        // without notice.
        InsertFoodPlans(foodPlans.filterIsInstance<FoodPlan>()).execute()
        // Needs the client's local id; otherwise !! throws before success is signalled.
        CoachClientOnSuccessUpdateSyncTimestamp<Any>(singleSubscriber, "Food plans downloaded for user ${coachClient.name}",
            coachClient.localId!!, CoachClientSyncTimestampTracker.Options.FOOD_PLAN).call()
    }
}
