package shared.data.db.query

import rx.Single
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.model.foodplan.FoodPlan

object QueryHelper {

    /** The first food plan of the query, read with at most [limit] rows. */
    @JvmStatic
    fun selectLimited(query: SqlQueryBuilder, limit: Int, repository: FoodPlanRepository): Single<FoodPlan?> =
        repository.selectOne(query.limit(limit).build())
}
