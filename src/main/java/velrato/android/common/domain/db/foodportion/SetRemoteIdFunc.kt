/*
 * An RxJava Func1 that ignores its input and writes the given portion id into portion_id of every
 * food-instance row whose local_portion_id matches the portion's local id. It returns whatever
 * updateFoodInstance returns.
 */
package velrato.android.common.domain.db.foodportion

import android.content.ContentValues
import velrato.android.common.domain.model.foodportion.FoodPortion
import rx.functions.Func1

class SetRemoteIdFunc<T, R> internal constructor(val mapper: FoodPortionDataMapper, val portion: FoodPortion, val portionId: Long) : Func1<Any, Any> {
    override fun call(o: Any): Any {
        val foodInstanceDataMapper = mapper.foodInstanceDataMapper
        val values = ContentValues()
        values.put("portion_id", portionId)
        return foodInstanceDataMapper.updateFoodInstance(values,
                foodInstanceDataMapper.getEntityIdSelection("local_portion_id", portion.localId),
                foodInstanceDataMapper.getEntityIdArgs(portion.localId))
    }
}
