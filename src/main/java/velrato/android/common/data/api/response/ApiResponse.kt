package velrato.android.common.data.api.response

import velrato.android.common.data.http.HttpResponse

/** A response of the platform API; its body is the JSON text. */
class ApiResponse(
    statusCode: Int,
    statusMessage: String,
    responseBody: String,
    requestMethod: String,
    requestUrl: String
) : HttpResponse(statusCode, statusMessage, responseBody, requestMethod, requestUrl) {

    val body: String get() = responseBody
    val jsonString: String get() = responseBody
}
