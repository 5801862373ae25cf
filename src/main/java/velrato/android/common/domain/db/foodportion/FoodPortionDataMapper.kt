package velrato.android.common.domain.db.foodportion

import rx.Single
import velrato.android.common.domain.db.foodportion.operation.SetRemoteId
import velrato.android.common.domain.model.foodportion.FoodPortion
import javax.inject.Inject

/** Writes food portions to the "food_portion" table. */
class FoodPortionDataMapper @Inject constructor() {

    @Inject
    lateinit var foodInstanceDataMapper: velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper

    /** Stores the id the API gave [foodPortion]. Emits the number of rows changed. */
    fun setRemoteId(foodPortion: FoodPortion, remoteId: Long): Single<*> = SetRemoteId(foodPortion, remoteId).toSingle()
}
