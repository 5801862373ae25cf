/*
 * Wraps two food_instance writes as Rx Singles: deleting one instance by remote id, and updating
 * rows matched by a where clause the caller gives. Each method builds the operation, calls
 * toSingle(), and narrows the emitted Number to an Int count.
 */
package velrato.android.common.domain.db.foodinstance

import android.content.ContentValues

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByRemoteId
import velrato.android.common.domain.db.foodinstance.operation.UpdateFoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper

import javax.inject.Inject

import rx.Single

class FoodInstanceDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var mapper: FoodInstanceMapper

    fun deleteFoodInstance(foodInstance: FoodInstance): Single<Int> {
        // The instance is wrapped in a one-element list. A result that is not a Number fails the
        // Single with ClassCastException.
        return DeleteFoodInstancesByRemoteId(listOf(foodInstance)).toSingle().map { (it as Number).toInt() }
    }

    fun updateFoodInstance(contentValues: ContentValues, whereClauseById: String,
                           whereArgsById: Array<String>): Single<Int> {
        return UpdateFoodInstance(contentValues, whereClauseById, whereArgsById).toSingle().map { (it as Number).toInt() }
    }
}
