/*
 * Builds the delete path food/definition/<remoteId> for one food definition.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestDelete
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

class FoodDefinitionApiRequestDelete(var foodDefinition: FoodDefinition) : ApiRequestDelete() {

    /**
     * Read when getPath is called, so reassigning foodDefinition changes the path.
     */
    override fun getPath(): String = Uri.parse("food/definition").buildUpon().appendPath(foodDefinition.remoteId).build()
            .toString()
}
