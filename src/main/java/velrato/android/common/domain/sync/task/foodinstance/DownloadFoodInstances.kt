/*
 * Downloads food instances page by page and reconciles each page with the local food_instance
 * table. call puts a DownloadFoodInstancesListener on the requester and then runs the paginated
 * download. The listener hands each page to InsertOrDeleteFoodInstances. That class removes
 * locally the instances flagged deleted, and for each of the rest it finds the live local copy by
 * remote id. InsertIfNewer then inserts or updates that copy after AddDefinitionToInstance
 * attaches the local food definition id. The final result goes to the success callback with the
 * FOOD_INSTANCE sync option, and failures go to OnSyncError.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.FoodInstanceRepository
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByRemoteId
import velrato.android.common.domain.db.foodinstance.operation.InsertFoodInstances
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class DownloadFoodInstances @Inject constructor() : Single.OnSubscribe<Any> {

    /**
     * The four repositories and mappers are field-injected and used by call and the inner classes.
     * Injection must happen before the task is subscribed, or reading a lateinit field throws.
     */
    @Inject lateinit var foodInstanceRequester: FoodInstanceRequester
    @Inject lateinit var foodInstanceDataMapper: FoodInstanceDataMapper
    @Inject lateinit var foodInstanceRepository: FoodInstanceRepository
    @Inject lateinit var foodDefinitionRepository: FoodDefinitionRepository

    override fun call(o: SingleSubscriber<in Any>) {
        val onSyncStep = CommonOnSuccessUpdateSyncTimestamp(o, "food instances downloaded : sync task finished", CommonSyncTimestampTracker.Options.FOOD_INSTANCE)
        val onSyncError = OnSyncError(o)

        // This replaces any listener already on the requester. Each call binds a new one to this
        // task, so pages are stored through this instance's repositories.
        foodInstanceRequester.onPageLoadedListener = DownloadFoodInstancesListener(this)
        val getFoodInstancesSingleOnSubscribe = foodInstanceRequester.GetAllFoodInstancesByPagination()

        // Pages are persisted by the listener rather than by a flatMap here. Only the download's
        // final result reaches onSyncStep.
        Single.create(getFoodInstancesSingleOnSubscribe).subscribe(onSyncStep, onSyncError)
    }

    /**
     * Reconciles one downloaded page with the database and returns a single Single combining the
     * page's delete and insert/update work.
     */
    inner class InsertOrDeleteFoodInstances : Func1<List<FoodInstance>, Single<*>> {
        override fun call(foodInstances: List<FoodInstance>): Single<*> {
            // An empty page does no database work. The listener maps the resulting null to 0.
            if (foodInstances.isEmpty()) {
                return Single.just(null)
            } else {
                val deletedFoodInstances = ArrayList<FoodInstance>()
                val nonDeletedFoodInstances = ArrayList<FoodInstance>()

                // The page is split on isDeleted. For example, a page of 5 with 2 deleted gives
                // one delete operation for 2 instances and 3 separate lookups.
                for (foodInstance in foodInstances) {
                    if (foodInstance.isDeleted) {
                        deletedFoodInstances.add(foodInstance)
                    } else {
                        nonDeletedFoodInstances.add(foodInstance)
                    }
                }

                val singles = ArrayList<Single<*>>()
                // The delete operation is added even when no instance in the page is deleted.
                val deleteSingle = DeleteFoodInstancesByRemoteId(deletedFoodInstances).toSingle()
                singles.add(deleteSingle)

                // Look up the local, not deleted copy with the same remote id
                val nonDeletedSingles = nonDeletedFoodInstances.map { foodInstance ->
                    foodInstanceRepository
                            .select(SqlQueryBuilder()
                                    .selectAll()
                                    .from("food_instance")
                                    .where("inst_id").equalTo(foodInstance.remoteId)
                                    .and("deleted").equalTo(0)
                                    .limit(1).build())
                            .map { it.firstOrNull() }
                            .flatMap(InsertIfNewer(foodInstance))
                }

                singles.addAll(nonDeletedSingles)

                return foodInstanceRequester.zipSingles(singles)
            }
        }
    }

    /**
     * Receives the local live copy found by inst_id, or null when firstOrNull found none, and
     * decides whether the downloaded instance is stored.
     */
    inner class InsertIfNewer(var foodInstance: FoodInstance) : Func1<FoodInstance?, Single<*>> {

        override fun call(existingTrackedActivity: FoodInstance?): Single<*> {
            // Store only when there is no local copy or the downloaded one was edited later
            if (existingTrackedActivity == null || foodInstance.timestampEdit.getMillis() > existingTrackedActivity.timestampEdit.getMillis()) {
                // With no local copy the instance is inserted as a new row. Otherwise the existing
                // row with the same inst_id is overwritten. For example, a local edit at 1000 ms
                // and a downloaded edit at 2000 ms lead to an update. Equal times fall through to
                // 0.
                if (existingTrackedActivity == null) {
                    return loadDefinition()
                            .flatMap { InsertFoodInstances(listOf(it)).toSingle() }
                } else {
                    return loadDefinition()
                            .flatMap { saveInstance() }
                }
            }

            return Single.just(0)
        }

        /**
         * Looks up the definition by foodDefinitionRemoteId and fills its ids into this same
         * foodInstance object. A missing definition is only logged, and the instance is still
         * stored without a local definition id.
         */
        fun loadDefinition(): Single<FoodInstance> {
            return foodDefinitionRepository.loadByRemoteId(foodInstance.foodDefinitionRemoteId)
                    .map(AddDefinitionToInstance(foodInstance))
        }

        /**
         * Runs only after loadDefinition through flatMap. It therefore writes the instance already
         * mutated by AddDefinitionToInstance, updating every mapped column on rows whose inst_id
         * equals the remote id.
         */
        private fun saveInstance(): Single<*> {
             val updateOneValues = foodInstanceDataMapper.mapper.toContentValues(foodInstance)
             val updateSelection = foodInstanceDataMapper.getEntityIdSelection("inst_id",
                        foodInstance.remoteId)
             val updateSelectionArgs = foodInstanceDataMapper.getEntityIdArgs(foodInstance.remoteId)
             return foodInstanceDataMapper.updateFoodInstance(updateOneValues, updateSelection, updateSelectionArgs)
        }

        /**
         * Mutates and returns the instance it was given rather than a copy, so later steps of
         * InsertIfNewer see the filled-in definition ids.
         */
        inner class AddDefinitionToInstance(var foodInstance: FoodInstance) : Func1<FoodDefinition?, FoodInstance> {
            override fun call(foodDefinition: FoodDefinition?): FoodInstance {
                if (foodDefinition != null) {
                    foodInstance.foodDefinitionRemoteId = foodDefinition.remoteId
                    foodInstance.foodDefinitionId = foodDefinition.id
                } else {
                    // Logs both remote ids and a throwable so a missing definition can be traced
                    // without failing the sync.
                    Logger.log("" + foodInstance.remoteId, "Food Instance remote id")
                    Logger.log(foodInstance.foodDefinitionRemoteId, "Food Definition remote id")
                    Logger.log(Throwable("Food Definition not found exception"))
                }

                return foodInstance
            }
        }
    }
}

/** Stores each downloaded page of food instances before the next page is requested. */
class DownloadFoodInstancesListener(private val task: DownloadFoodInstances) : FoodInstanceRequester.OnPageLoadedListener {
    /**
     * Casts the page result to Single<Any?> and turns a numeric value into Int. Null, as from an
     * empty page, or any non-number becomes 0.
     */
    override fun getPageLoadedMapper(): Func1<List<FoodInstance>, Single<Int>> =
        Func1 { foodInstances ->
            @Suppress("UNCHECKED_CAST")
            (task.InsertOrDeleteFoodInstances().call(foodInstances) as Single<Any?>).map { (it as? Number)?.toInt() ?: 0 }
        }
}
