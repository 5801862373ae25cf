/*
 * Runs a built SQL query on the database and turns the resulting cursor into FoodInstance objects
 * with the injected mapper.
 */
package velrato.android.common.domain.db.foodinstance

import app.prefs.AppHelpers

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper

import javax.inject.Inject

import rx.Single

class FoodInstanceRepository @Inject constructor() {

    @Inject
    lateinit var mapper: FoodInstanceMapper

    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<FoodInstance>> {
        // filterIsInstance drops any mapped entity that is not a FoodInstance, so the list can be
        // shorter than the row count.
        return AppHelpers.selectDatabaseOperation(query).map(MapCursorToEntitiesFunction(mapper)).map { entities -> entities.filterIsInstance<FoodInstance>() }
    }
}
