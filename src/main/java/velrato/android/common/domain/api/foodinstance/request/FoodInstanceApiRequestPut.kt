/*
 * Builds a PUT request for one food instance; the JSON body is the given request body object
 * itself.
 */
package velrato.android.common.domain.api.foodinstance.request

import android.net.Uri

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.foodinstance.requestbody.FoodInstanceJsonRequestBody

import org.json.JSONObject

class FoodInstanceApiRequestPut(val requestBody: FoodInstanceJsonRequestBody) : ApiRequestPut() {

    override fun getPath(): String {
        val foodInstanceId = requestBody.foodInstanceId

        val builder = Uri.parse("food")
                .buildUpon()
        // A remote id of zero or less puts to the bare "food" path with no id segment; an id of 42
        // gives food/42.
        if (foodInstanceId > 0) {
            builder.appendPath(foodInstanceId.toString())
        }
        return builder
                .build()
                .toString()
    }

    override fun buildJsonBody(): JSONObject = requestBody

}
