/*
 * Downloads all food instances through the paginated request and inserts every non-deleted one
 * into the local table as-is. There is no lookup of existing rows, no edit-time comparison and no
 * definition linking, unlike DownloadFoodInstances. Deleted instances are simply dropped, not
 * removed locally. On success the FOOD_INSTANCE sync option is passed to the success callback, and
 * errors go to OnSyncError.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.operation.InsertFoodInstances
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class DownloadForceInsertFoodInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var foodInstanceRequester: FoodInstanceRequester
    @Inject lateinit var foodInstanceDataMapper: FoodInstanceDataMapper

    override fun call(o: SingleSubscriber<in Any>) {
        val onSyncStep = CommonOnSuccessUpdateSyncTimestamp(o, "food instances force inserted : sync task finished", CommonSyncTimestampTracker.Options.FOOD_INSTANCE)
        val onSyncError = OnSyncError(o)

        // No page listener is set here. The downloaded list arrives as the single's value and is
        // handed whole to ForceInsertFoodInstances.
        Single.create(foodInstanceRequester.GetAllFoodInstancesByPagination())
                .flatMap(ForceInsertFoodInstances())
                .subscribe(onSyncStep, onSyncError)
    }

    inner class ForceInsertFoodInstances : Func1<List<FoodInstance>, Single<*>> {
        override fun call(foodInstances: List<FoodInstance>): Single<*> {
            val nonDeletedFoodInstances = ArrayList<FoodInstance>()

            for (foodInstance in foodInstances) {
                if (!foodInstance.isDeleted) {
                    nonDeletedFoodInstances.add(foodInstance)
                }
            }

            // A list with only deleted instances still reaches InsertFoodInstances, as an empty
            // list.
            return InsertFoodInstances(nonDeletedFoodInstances).toSingle()
        }
    }
}
