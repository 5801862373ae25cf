/*
 * Sends the same food definition PUT body to the image sub-path of the definition.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody

class FoodDefinitionApiRequestPutImage(
    requestBody: FoodDefinitionJsonRequestBody
) : FoodDefinitionApiRequestPut(requestBody) {

    /**
     * Extends the parent path; for example, food/definition/42 becomes food/definition/42/image.
     */
    override fun getPath(): String = Uri.parse(super.getPath()).buildUpon()
            .appendPath("image")
            .build()
            .toString()
}
