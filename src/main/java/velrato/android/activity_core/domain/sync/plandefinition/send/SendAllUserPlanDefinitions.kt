/*
 * Sends the user's deleted, unsynced and updated plan definitions as three Singles merged into one
 * stream subscribed on the IO scheduler. It reports the outcome to the caller's subscriber through
 * OnSyncError on error and OnSuccessLogTime on completion.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import javax.inject.Inject

class SendAllUserPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject internal lateinit var sendDeletedPlanDefinitions: SendDeletedPlanDefinitions
    @Inject internal lateinit var sendUnSyncedPlanDefinitions: SendUnSyncedPlanDefinitions
    @Inject internal lateinit var sendUpdatedPlanDefinitions: SendUpdatedPlanDefinitions

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {

        val deletePlansSingle = Single.create(sendDeletedPlanDefinitions)
        val unSyncedPlansSingle = Single.create(sendUnSyncedPlanDefinitions)
        val updatedPlansSingle = Single.create(sendUpdatedPlanDefinitions)

        // Merge subscribes to all three at once, so no order between them is kept, and the first
        // error ends the merged stream and goes straight to OnSyncError.
        Single.merge(deletePlansSingle, unSyncedPlansSingle, updatedPlansSingle)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                // The results are ignored; errors and completion are passed on to the subscriber.
                .subscribe({ },
                        OnSyncError(singleSubscriber),
                        OnSuccessLogTime<Any>(singleSubscriber, "user plan definitions sent"))
    }
}
