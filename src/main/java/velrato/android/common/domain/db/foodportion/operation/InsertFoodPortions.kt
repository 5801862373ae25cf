/*
 * Upserts each given food portion into food_portion and counts one for each successful write. The
 * mapper field must be injected before any item is processed.
 */
package velrato.android.common.domain.db.foodportion.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import javax.inject.Inject

class InsertFoodPortions(foodPortions: List<FoodPortion> = emptyList()) : AsyncDatabaseListTransaction<Any>(foodPortions) {

    @Inject
    lateinit var mapper: FoodPortionMapper

    override fun itemValue(item: Any): Int {
        val foodPortion = item as FoodPortion
        // The caller's object is changed as well, and the stored row gets localLastSync 0.
        foodPortion.localLastSync = 0
        // CONFLICT_REPLACE replaces a conflicting row instead of failing, and a return of -1 on
        // error yields 0 here.
        val insertId = database.insertWithOnConflict("food_portion", null, mapper.toContentValues(foodPortion), SQLiteDatabase.CONFLICT_REPLACE)

        return if (insertId > 0) 1 else 0
    }
}
