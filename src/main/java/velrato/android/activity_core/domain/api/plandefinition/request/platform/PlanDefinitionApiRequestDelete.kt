/*
 * Builds the DELETE path for one plan definition by adding its remote id as a path segment after
 * plan/definition.
 */
package velrato.android.activity_core.domain.api.plandefinition.request.platform

import android.net.Uri
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.api.request.ApiRequestDelete

class PlanDefinitionApiRequestDelete(private val planDefinition: PlanDefinition) : ApiRequestDelete() {

    override fun getPath(): String {
        // A remote id of 42 gives the path plan/definition/42.
        return Uri.parse("plan/definition")
                .buildUpon()
                .appendPath(planDefinition.remoteId.toString())
                .build()
                .toString()
    }
}
