/*
 * Turns the subclass's buildJsonBody result into a JSON POST body and logs the body first unless
 * it mentions a password.
 */
package velrato.android.common.data.api.request

import velrato.android.logging.Logger
import org.json.JSONObject

abstract class ApiRequestPost : ApiRequest() {

    override fun validateRequest() {
        val jsonRequestBody = buildJsonBody()
        val jsonRequestBodyString = jsonRequestBody.toString()

        // Matches "password" anywhere in the text, as a key or inside a value, and then skips both
        // log calls.
        if (!jsonRequestBodyString.contains("password")) {
            Logger.log(jsonRequestBodyString, "Request Body")
            Logger.log("Request Body: $jsonRequestBodyString", null)
        }

        val body = toRequestBody(jsonRequestBody)
        method("POST", body)
    }

    abstract fun buildJsonBody(): JSONObject
}
