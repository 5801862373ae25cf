/*
 * Reads food_plan rows through a built SQL query and maps the cursor to FoodPlan objects.
 * selectOne reuses select and keeps only the first result.
 */
package velrato.android.common.domain.db.foodplan

import app.prefs.AppHelpers

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper

import javax.inject.Inject

import rx.Single

class FoodPlanRepository @Inject constructor() {

    @Inject
    lateinit var mapper: FoodPlanMapper

    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<FoodPlan>> {
        // Mapped entities that are not FoodPlan are dropped.
        return AppHelpers.selectDatabaseOperation(query).map(MapCursorToEntitiesFunction(mapper)).map { entities -> entities.filterIsInstance<FoodPlan>() }
    }

    fun selectOne(query: SqlQueryBuilder.SqlQuery): Single<FoodPlan?> {
        // Emits null when the query matches no rows, and ignores any rows after the first.
        return select(query).map {
            foodPlans -> foodPlans.firstOrNull()
        }
    }
}
