/*
 * Sends a food definition request body as JSON with PUT. It targets either food/definition or the
 * definition's own path, and subclasses add segments to the path built here.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import org.json.JSONObject

open class FoodDefinitionApiRequestPut(
    val requestBody: FoodDefinitionJsonRequestBody?
) : ApiRequestPut() {

    /**
     * The body object itself is the JSON sent, so requestBody must be non-null before the body or
     * the path is built.
     */
    override fun buildJsonBody(): JSONObject {
        return requestBody!!
    }

    override fun getPath(): String {
            val remoteId = requestBody!!.remoteId
            val builder = Uri.parse("food/definition").buildUpon()
            // With no remote id the path stays food/definition; with id 42 it becomes
            // food/definition/42.
            if (!remoteId.isNullOrEmpty()) {
                builder.appendPath(remoteId)
            }
            return builder.build().toString()
        }
}
