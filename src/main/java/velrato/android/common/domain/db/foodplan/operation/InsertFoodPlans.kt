/*
 * Writes each given food plan into food_plan with replace, counting 1 for each row written and 0
 * for each failure.
 */
package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import javax.inject.Inject

class InsertFoodPlans(foodPlans: List<FoodPlan>) : AsyncDatabaseListTransaction<Any>(foodPlans) {

    @Inject
    lateinit var mapper: FoodPlanMapper

    init {
        // The mapper is built here, so itemValue has one even if injection never sets the field.
        mapper = FoodPlanMapper()
    }

    override fun itemValue(item: Any): Int {
        val foodPlan = item as FoodPlan
        val insertId = database.replace("food_plan", null, mapper.toContentValues(foodPlan))

        // replace returns -1 on failure, so a failed row counts as 0.
        return if (insertId > 0) 1 else 0
    }
}
