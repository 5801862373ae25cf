package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.functions.Actions
import javax.inject.Inject

/**
 * Unlike DownloadFoodDefinitionsUsed, this stores every fetched definition with a plain insert and
 * no newer check.
 */
class ForceInsertFoodDefinitionsUsed @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: FoodDefinitionRequester
    @Inject lateinit var dataMapper: FoodDefinitionDataMapper

    override fun call(t: SingleSubscriber<in Any>?) {
        val singleSubscriber = (t as SingleSubscriber<List<FoodDefinition>>)
        val onSuccess = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "food definitions used force inserted", CommonSyncTimestampTracker.Options.FOOD_DEFINITION)
        val onError = OnSyncError(singleSubscriber)

        requester.getUsed(200).subscribe(
                { list: MutableList<FoodDefinition> ->
                    // Insert in batches of 200 definitions
                    for (i in 0 until list.size step 200) {
                        // The last batch is cut at the list size. 450 items give 0-200, 200-400
                        // and 400-450, since subList excludes toIndex.
                        val toIndex:Int = if (i + 200 >= list.size) list.size else i + 200
                        // A failed batch is only logged and does not fail the task.
                        dataMapper.insert(list.subList(i, toIndex)).subscribe(Actions.empty(), OnErrorLogException())
                    }
                    // This runs even when a batch logged an error, or when the list was empty, so
                    // the sync time still advances.
                    onSuccess.call()
                },
                onError
        )
    }
}
