/*
 * Turns an HttpResponse into a Throwable whose message is the response's status message, and flags
 * status 420 or the not-found code.
 */
package velrato.android.common.data.api.errorhandling

import velrato.android.common.data.http.HttpResponse

class HttpError(val httpResponse: HttpResponse) : Throwable(httpResponse.getStatusMessage()) {

    val responseMessage: String
        get() = httpResponse.getStatusMessage()

    val isNotFoundOrCustomError: Boolean
        get() {
            val code = httpResponse.getStatusCode()
            return code == HttpResponse.HTTP_STATUS_CODE_NOT_FOUND || code == 420
        }
}
