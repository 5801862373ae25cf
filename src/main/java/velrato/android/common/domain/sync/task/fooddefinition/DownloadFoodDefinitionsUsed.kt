/*
 * Downloads the used food definitions and stores them through insertIfNewer rather than a plain
 * insert. Success is handled by CommonOnSuccessUpdateSyncTimestamp with the FOOD_DEFINITION
 * option, the same option DownloadFoodDefinitionsBase reads to choose its insert path.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class DownloadFoodDefinitionsUsed @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: FoodDefinitionRequester
    @Inject lateinit var insertIfNewer: InsertFoodDefinitionsIfNewer

    override fun call(t: SingleSubscriber<in Any>?) {
        // A null subscriber fails this non-null cast before any request is made.
        val singleSubscriber = (t as SingleSubscriber<in Long>)
        val onSuccess = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "food definitions used downloaded", CommonSyncTimestampTracker.Options.FOOD_DEFINITION)
        val onError = OnSyncError(singleSubscriber)

        requester.getUsed(200).flatMap(insertIfNewer).subscribe(onSuccess, onError)
    }
}
