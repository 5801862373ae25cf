package velrato.android.activity_core.domain.api.planinstance.response

import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel

data class PlanInstanceGetResponse(var result: List<PlanInstanceJsonModel> = emptyList())
