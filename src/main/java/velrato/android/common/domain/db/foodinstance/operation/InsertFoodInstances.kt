/*
 * Inserts each listed FoodInstance into food_instance as ContentValues from FoodInstanceMapper,
 * replacing any row it conflicts with.
 */
package velrato.android.common.domain.db.foodinstance.operation

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper

import javax.inject.Inject

class InsertFoodInstances(foodInstances: List<FoodInstance>) : AsyncDatabaseListTransaction<FoodInstance>(foodInstances) {

    @Inject
    lateinit var mapper: FoodInstanceMapper

    /**
     * Set here so the mapper exists even when nothing injects this object.
     */
    init {
        mapper = FoodInstanceMapper()
    }

    override fun itemValue(item: FoodInstance): Int {
        val result = database.insertWithOnConflict("food_instance", null, mapper.toContentValues(item),
                SQLiteDatabase.CONFLICT_REPLACE)
        // A row id of 57 counts as 1, and -1 (insert failed) counts as 0.
        return if (result > 0) 1 else 0
    }
}
