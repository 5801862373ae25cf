/*
 * Finds dirty, undeleted plan rows that already have a planid, loads them with their activities,
 * and passes the list through flatMap to SendAsNewPlanDefinitionsAndDelete. The outcome reaches
 * the subscriber through OnSuccessLogTime or OnSyncError. The repository must be injected before
 * call runs.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber

class SendUpdatedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(
            singleSubscriber,
            "user updated plan definitions synced"
        )
        val onError = OnSyncError(singleSubscriber)

        val sqlQueryBuilder = SqlQueryBuilder()
        sqlQueryBuilder.from("plan")

        // A non-null planid is what separates these rows from SendUnSyncedPlanDefinitions, which
        // selects the same dirty, undeleted rows with a null planid.
        sqlQueryBuilder.where("planid")
        sqlQueryBuilder.isNotNull()

        sqlQueryBuilder.and("dirty")
        sqlQueryBuilder.equalTo(1)

        sqlQueryBuilder.and("deleted")
        sqlQueryBuilder.equalTo(0)

        planDefinitionRepository.selectWithActivities(sqlQueryBuilder.build())
                .flatMap(SendAsNewPlanDefinitionsAndDelete())
                .subscribe(onSuccess, onError)
    }
}
