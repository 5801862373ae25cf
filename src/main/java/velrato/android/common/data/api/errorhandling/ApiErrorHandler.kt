/*
 * Logs the request method, URL, status code and body of a failed API response, then lets the
 * response log its own error; an auth error also sets the "acount_error" flag in shared
 * preferences.
 */
package velrato.android.common.data.api.errorhandling

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger
import javax.inject.Inject

class ApiErrorHandler @Inject constructor() {

    fun handleError(apiResponse: ApiResponse) {
        Logger.log(apiResponse.requestMethod, "Request Method")
        Logger.log(apiResponse.requestUrl, "Request URL")
        // The status code is turned into a string so it can be logged like the other fields.
        Logger.log("" + apiResponse.getStatusCode(), "Response StatusCode")
        Logger.log(apiResponse.responseBody, "Response Body")
        apiResponse.logError()

        if (apiResponse.isAuthError) {
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "acount_error", true)
        }
    }
}
