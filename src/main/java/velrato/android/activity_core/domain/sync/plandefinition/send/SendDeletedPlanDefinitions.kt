/*
 * Finds plan rows flagged both deleted and dirty and sends one delete request per row to the
 * server; after a row's own request returns a response, that row is removed locally by its local
 * id. call builds the query and reads the matching PlanDefinitions through the repository. It then
 * hands the list to the inner SendPlanDefinitionsAsDeleteRequests, whose per-row Singles are
 * combined by the requester's zipSingles. The combined outcome reaches the subscriber through
 * OnSuccessLogTime or OnSyncError. The injected fields must be set before call runs.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestDelete
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

/**
 * Sync all Plan Definitions that are deleted.
 */
class SendDeletedPlanDefinitions @Inject constructor(): Single.OnSubscribe<Any> {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        // Both handlers wrap the same subscriber, so the chain's result or its error is delivered
        // to it through exactly one of them.
        val onSuccess = OnSuccessLogTime<Any>(
            singleSubscriber,
            "user deleted plan definitions deleted"
        )
        val onError = OnSyncError(singleSubscriber)

        // The builder is filled step by step, and each column name is followed by its value. This
        // gives the filter deleted = 1 and dirty = 1.
        val sqlQueryBuilder = SqlQueryBuilder()
        sqlQueryBuilder.from("plan")

        sqlQueryBuilder.where("deleted")
        sqlQueryBuilder.equalTo(1)

        sqlQueryBuilder.and("dirty")
        sqlQueryBuilder.equalTo(1)

        // The delete requests are built only after the select emits its list, because flatMap
        // waits for it.
        planDefinitionRepository.select(sqlQueryBuilder.build())
                .flatMap(SendPlanDefinitionsAsDeleteRequests())
                .subscribe(onSuccess, onError)
    }

    /**
     * An inner class, so it can reach the outer instance's injected requester.
     */
    inner class SendPlanDefinitionsAsDeleteRequests : Func1<List<PlanDefinition>, Single<Number>> {
        override fun call(planDefinitions: List<PlanDefinition>): Single<Number> {
            val planDefinitionDeleteSingles = ArrayList<Single<Int>>(planDefinitions.size)

            // Each row gets its own Single, so three rows give three Singles. The local delete is
            // chained inside flatMap, which makes it depend on that row's own request: if the
            // request errors, the local delete is not run for that row. The response itself is
            // ignored.
            planDefinitions.forEach { planDefinition: PlanDefinition ->
                val planDefinitionDeleteSingle = planDefinitionRequester.sendRequest(
                    PlanDefinitionApiRequestDelete(
                        planDefinition
                    )
                ).flatMap { _: ApiResponse? ->
                    DeletePlanDefinitionsByLocalId(listOf(planDefinition)).toSingle()
                }

                planDefinitionDeleteSingles.add(planDefinitionDeleteSingle)
            }

            return planDefinitionRequester.zipSingles(planDefinitionDeleteSingles)
        }
    }
}
