/*
 * DELETE request for one plan instance, addressed by its remote id, e.g. plan/instance/42.
 */
package velrato.android.activity_core.domain.api.planinstance.request

import velrato.android.common.data.api.request.ApiRequestDelete

class PlanInstanceApiRequestDelete(private val planInstanceId: Long) : ApiRequestDelete() {

    override fun getPath(): String = "plan/instance/$planInstanceId"
}
