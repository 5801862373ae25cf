/*
 * Downloads the base food definitions for the user's content language and stores them locally,
 * running as the body of an RxJava Single. call reads the stored FOOD_DEFINITION sync timestamp
 * and picks the storage path: plain insertion through the data mapper when it is zero, the
 * insertIfNewer operation otherwise. Both paths report to one success handler and one error
 * handler. The injected fields must be set before call or requestBaseFoodDefinitions runs.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestGetBase
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class DownloadFoodDefinitionsBase @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: FoodDefinitionRequester
    @Inject lateinit var dataMapper: FoodDefinitionDataMapper
    @Inject lateinit var insertIfNewer: InsertFoodDefinitionsIfNewer
    @Inject lateinit var userDetails: UserDetails

    /**
     * Builds a base GET request from userDetails.contentLanguage, so the downloaded set follows
     * the user's current content language.
     */
    fun requestBaseFoodDefinitions(): Single<List<FoodDefinition>> {
        return requester.requestFoodDefinitions(FoodDefinitionApiRequestGetBase(userDetails.contentLanguage))
    }

    override fun call(t: SingleSubscriber<in Any>?) {
        @Suppress("UNCHECKED_CAST")
        val singleSubscriber = t as SingleSubscriber<in Long>?
        val onSuccess = OnSuccess(singleSubscriber, "food definitions base downloaded")
        val onError = OnSyncError(singleSubscriber)

        val unsyncedFoodDefinitionTimestamp:Long = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_DEFINITION).getMillis()

        // Without an earlier sync all downloaded definitions are inserted directly
        if (unsyncedFoodDefinitionTimestamp == 0L) {
            requestBaseFoodDefinitions().flatMap { dataMapper.insert(it) }.subscribe(onSuccess, onError)
        } else {
            // With an earlier sync, the downloaded list goes through insertIfNewer instead of a
            // plain insert.
            requestBaseFoodDefinitions().flatMap(insertIfNewer).subscribe(onSuccess, onError)
        }
    }

    inner class OnSuccess (
        singleSubscriber: SingleSubscriber<in Long>?,
        successMessage: String
    ) : OnSuccessLogTime<Any>(
        singleSubscriber,
        successMessage
    ) {

        override fun call() {
            // Sets the base_foods_synced flag before the inherited success handling runs; an error
            // goes to OnSyncError and leaves the flag unchanged.
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "base_foods_synced", true)
            super.call()
        }
    }
}
