/*
 * Exposes a cursor mapper for food_portion rows that hands each row to FoodPortionMapper.
 */
package velrato.android.common.domain.db.foodportion

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import javax.inject.Inject

/** Reads food portions from the "food_portion" table. */
class FoodPortionRepository @Inject constructor() {

    @Inject
    lateinit var foodPortionMapper: FoodPortionMapper

    /** Reads rows as [FoodPortion]s through [foodPortionMapper]. */
    val mapper: Mapper.CursorMapper<FoodPortion> = object : Mapper.CursorMapper<FoodPortion> {
        override fun fromCursor(cursor: Cursor): FoodPortion {
            // When injection has not set foodPortionMapper, a new FoodPortionMapper is built on
            // every call and is not stored. Rows still map without injection.
            val portionMapper = if (this@FoodPortionRepository::foodPortionMapper.isInitialized) foodPortionMapper else FoodPortionMapper()
            // The cast makes the mapper's result a FoodPortion. Any other type fails with
            // ClassCastException.
            return portionMapper.fromCursor(cursor) as FoodPortion
        }
    }
}
