/*
 * Runs API requests and delivers each outcome as an ApiResponse through an rx Single. fetch first
 * checks whether the Apple test account is active: a PUT, POST or DELETE then fails at once with a
 * synthetic 499 response, and the parent fetch is never called. Any other request goes to the
 * parent fetch, which takes its callback from createCallback. ApiRequestCallback turns network
 * failures and non-success responses into HttpError, and passes each error to ApiErrorHandler
 * before the subscriber sees it.
 */
package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpClient
import velrato.android.common.data.http.HttpRequest
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import okhttp3.Call
import okhttp3.Response
import rx.Single
import rx.SingleSubscriber
import java.io.IOException
import javax.inject.Inject

open class ApiClient @Inject constructor() : HttpClient<ApiResponse>() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var apiErrorHandler: ApiErrorHandler

    override fun fetch(httpRequest: HttpRequest): Single<ApiResponse> {
        // Modifying requests are refused for the Apple test account
        val builtRequest = runCatching { httpRequest.build() }.getOrNull()
        // matches must match the whole method, so GET or PATCH pass even for the test account.
        val blockingRequest = VelratoAppBase.prefs.isAppleTestAccount() && builtRequest?.method?.matches("PUT|POST|DELETE".toRegex()) == true

        return if (blockingRequest) {
            val message = resourceRetriever.getString(R.string.apple_test_account_action_unsupported_action)
            // The synthetic response has an empty body and carries the localized message where the
            // server message would be.
            val response = ApiResponse(499, message, "", builtRequest?.method ?: "", builtRequest?.url?.toString() ?: "")
            apiErrorHandler.handleError(response)
            return Single.error<ApiResponse>(HttpError(response))
        } else {
            super.fetch(httpRequest)
        }
    }

    override fun createCallback(subscriber: SingleSubscriber<in ApiResponse>): AsyncRequestCallback {
        return ApiRequestCallback(subscriber)
    }

    inner class ApiRequestCallback(subscriber: SingleSubscriber<in ApiResponse>) : AsyncRequestCallback(subscriber) {

        val subscriber: SingleSubscriber<in ApiResponse> = subscriber

        override fun onFailure(call: Call, e: IOException) {
            super.onFailure(call, e)
            val message = resourceRetriever.getString(R.string.error_server_timeout)
            // Every IOException is reported with the server-error status and the timeout message,
            // whatever its actual cause.
            val response = ApiResponse(HttpResponse.HTTP_STATUS_CODE_SERVER_ERROR, message, "", call.request().method, call.request().url.toString())
            apiErrorHandler.handleError(response)
            subscriber.onError(HttpError(response))
        }

        override fun onResponse(call: Call, response: Response) {
            val responseCode = response.code
            val responseMessage = response.message
            val responseBody = response.body!!
            // string() reads the whole body into memory, and the body cannot be read again after
            // this.
            val responseString = responseBody.string()
            val url = response.request.url.toString()

            val apiResponse = ApiResponse(responseCode, responseMessage, responseString, response.request.method, url)
            responseBody.close()

            // ApiResponse.isSuccess decides the branch. On failure, the error handler runs before
            // the subscriber receives the HttpError.
            if (apiResponse.isSuccess()) {
                subscriber.onSuccess(apiResponse)
            } else {
                apiErrorHandler.handleError(apiResponse)
                subscriber.onError(HttpError(apiResponse))
            }
        }
    }
}
