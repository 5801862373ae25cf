/*
 * After a plan is created remotely and its ids are stored, this also sends a delete request for it
 * and emits true. If creation reports false, no delete is sent.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestDelete
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.Single

class SendAsNewPlanDefinitionsAndDelete : SendAsNewPlanDefinitions() {

    override fun createRequestSingle(plan: PlanDefinition): Single<Boolean> {
        return super.createRequestSingle(plan).flatMap { createdSuccessfully ->

            if (createdSuccessfully) {
                // A delete error is not turned into false, because the inherited error handling
                // comes before this step.
                return@flatMap planDefinitionRequester.sendRequest(PlanDefinitionApiRequestDelete(plan))
                        .map { true }
            } else {
                return@flatMap Single.just(false)
            }
        }
    }
}
