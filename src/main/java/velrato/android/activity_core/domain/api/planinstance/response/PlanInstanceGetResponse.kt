/*
 * Wrapper for the plan instance list under the response's "result" key; the list is empty when the
 * key is absent.
 */
package velrato.android.activity_core.domain.api.planinstance.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel

@JsonClass(generateAdapter = true)
data class PlanInstanceGetResponse(var result: List<PlanInstanceJsonModel> = emptyList())
