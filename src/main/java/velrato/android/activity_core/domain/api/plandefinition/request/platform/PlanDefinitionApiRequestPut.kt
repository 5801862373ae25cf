/*
 * Sends a PUT to the fixed plan/definition path, with the plan definition JSON built elsewhere as
 * its body.
 */
package velrato.android.activity_core.domain.api.plandefinition.request.platform

import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionJsonRequestBody
import velrato.android.common.data.api.request.ApiRequestPut
import org.json.JSONObject

class PlanDefinitionApiRequestPut(private val requestBody: PlanDefinitionJsonRequestBody) : ApiRequestPut() {

    override fun getPath(): String {
        return "plan/definition"
    }

    override fun buildJsonBody(): JSONObject {
        // Returns the same body instance passed to the constructor, not a copy.
        return requestBody
    }
}
