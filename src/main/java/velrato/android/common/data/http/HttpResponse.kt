/*
 * Holds a server reply with its request method and URL, and classifies it. getStatusCode maps any
 * status of zero or below to HTTP_STATUS_CODE_ERROR_SYSTEM, isSuccess tests for 2xx, and
 * isAuthError tests for a fixed set of codes. logError hands the whole response to the logger
 * wrapped in HttpError.
 */
package velrato.android.common.data.http

import android.text.TextUtils

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.logging.Logger

/**
 * Represents a response from a server.
 */
open class HttpResponse(

        private val statusCode: Int,

        private val statusMessage: String,

        @Suppress("CanBeParameter")
        val responseBody: String,

        val requestMethod: String,

        val requestUrl: String) {

    fun getStatusCode(): Int {
        // So a status of 0 or -1 reads as HTTP_STATUS_CODE_ERROR_SYSTEM, which isNetworkError then
        // reports as true.
        return if (statusCode <= 0) HTTP_STATUS_CODE_ERROR_SYSTEM else statusCode
    }

    fun getStatusMessage(): String {
        // An empty message is replaced by fixed text, so callers always get a non-empty string.
        return if (TextUtils.isEmpty(statusMessage)) "No statusMessage in result" else statusMessage
    }

    /** No answer came: the request failed before any status was received. */
    fun isNetworkError(): Boolean = getStatusCode() == HTTP_STATUS_CODE_ERROR_SYSTEM

    fun isSuccess(): Boolean {
        // Reads the raw field, so a mapped value never counts; 200 and 299 pass, 300 fails.
        return statusCode in 200..299
    }

    /**
     * Compares the raw statusCode against five constants; any other code, including 404, is not an
     * auth error.
     */
    val isAuthError: Boolean
        get() = statusCode == HTTP_STATUST_CODE_UNAUTHORIZED ||
                statusCode == HTTP_STATUS_CODE_FORBIDDEN ||
                statusCode == HTTP_STATUS_CODE_TOKEN_INVALID ||
                statusCode == HTTP_STATUS_CODE_PUSH_ACCOUNT_LINK_SUGGESTION ||
                statusCode == HTTP_STATUS_CODE_PUSH_ACCOUNT_LINK_REQUIRED

    fun logError() {
        when(statusCode) {
            HTTP_STATUST_CODE_UNAUTHORIZED -> {}
            HTTP_STATUS_CODE_FORBIDDEN -> {}
            HTTP_STATUS_CODE_NOT_FOUND -> {}
            HTTP_STATUS_CODE_SPAM_ERROR -> {}
            HTTP_STATUS_CODE_SERVER_ERROR -> {}
            420 -> {}
            HTTP_STATUS_CODE_TOKEN_INVALID -> {}
            HTTP_STATUS_CODE_PUSH_ACCOUNT_LINK_SUGGESTION -> {}
            HTTP_STATUS_CODE_PUSH_ACCOUNT_LINK_REQUIRED -> {}
        }

        Logger.log(HttpError(this))
    }

    companion object {

        const val HTTP_STATUS_CODE_ERROR_SYSTEM = -4

        const val HTTP_STATUS_CODE_PUSH_ACCOUNT_LINK_SUGGESTION = 428

        const val HTTP_STATUS_CODE_PUSH_ACCOUNT_LINK_REQUIRED = 427

        const val HTTP_STATUS_CODE_TOKEN_INVALID = 450

        const val HTTP_STATUS_CODE_FORBIDDEN = 403

        const val HTTP_STATUS_CODE_SERVER_ERROR = 599

        const val HTTP_STATUS_CODE_SPAM_ERROR = 503

        const val HTTP_STATUS_CODE_NOT_FOUND = 404

        const val HTTP_STATUST_CODE_UNAUTHORIZED = 401

    }
}
