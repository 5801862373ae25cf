/*
 * Returns Singles for the food plan writes: inserting a list, storing one plan's remote id, and
 * deleting all plans. Each method builds an operation and maps its emitted value, cast to Number,
 * to an Int.
 */
package velrato.android.common.domain.db.foodplan

import rx.Single
import velrato.android.common.domain.db.foodplan.operation.DeleteAllFoodPlans
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.db.foodplan.operation.SetRemoteId
import velrato.android.common.domain.model.foodplan.FoodPlan
import javax.inject.Inject

/** Writes food plans to the "food_plan" table; each call emits the rows changed. */
class FoodPlanDataMapper @Inject constructor() {

    /**
     * If an operation emits something that is not a Number, the cast throws ClassCastException and
     * the Single fails.
     */
    fun insert(foodPlans: List<FoodPlan>): Single<Int> = InsertFoodPlans(foodPlans).toSingle().map { (it as Number).toInt() }

    fun setRemoteId(foodPlan: FoodPlan, remoteId: Long): Single<Int> = SetRemoteId(foodPlan, remoteId).toSingle().map { (it as Number).toInt() }

    fun deleteAll(): Single<Int> = DeleteAllFoodPlans().toSingle().map { (it as Number).toInt() }
}
