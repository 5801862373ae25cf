/*
 * Sends a food definition PUT body to the definition's report sub-path.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody

class FoodDefinitionApiRequestPutReported(
    requestBody: FoodDefinitionJsonRequestBody
) : FoodDefinitionApiRequestPut(requestBody) {

    /**
     * Adds two segments to the parent path: food/definition/42 becomes
     * food/definition/42/report/definition.
     */
    override fun getPath(): String = Uri.parse(super.getPath()).buildUpon()
            .appendPath("report")
            .appendPath("definition")
            .build()
            .toString()
}
