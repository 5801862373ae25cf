/*
 * Finds plan rows with no planid that are dirty and not deleted, loads them with their activities,
 * and passes the list through flatMap to SendAsNewPlanDefinitions. The outcome reaches the
 * subscriber through OnSuccessLogTime or OnSyncError. The repository must be injected before call
 * runs.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber

class SendUnSyncedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(
            singleSubscriber,
            "user unsynced plan definitions synced"
        )
        val onError = OnSyncError(singleSubscriber)

        val sqlQueryBuilder = SqlQueryBuilder()
        sqlQueryBuilder.from("plan")

        // The null planid check keeps these rows apart from SendUpdatedPlanDefinitions, which
        // takes the non-null ones. deleted = 0 keeps them out of the deleted-and-dirty set handled
        // by SendDeletedPlanDefinitions.
        sqlQueryBuilder.where("planid")
        sqlQueryBuilder.isNull()

        sqlQueryBuilder.and("dirty")
        sqlQueryBuilder.equalTo(1)

        sqlQueryBuilder.and("deleted")
        sqlQueryBuilder.equalTo(0)

        planDefinitionRepository.selectWithActivities(sqlQueryBuilder.build())
                .flatMap(SendAsNewPlanDefinitions())
                .subscribe(onSuccess, onError)
    }
}
