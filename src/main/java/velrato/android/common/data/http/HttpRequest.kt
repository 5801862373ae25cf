/*
 * Request builder that validates and prepares itself in build, then sets the URL from base plus
 * path.
 */
package velrato.android.common.data.http

import velrato.android.logging.Logger

import okhttp3.Request

abstract class HttpRequest : Request.Builder() {

    abstract fun validateRequest()

    abstract fun prepareRequest()

    abstract fun getBaseUrl(): String

    abstract fun getPath(): String

    open fun buildUrl(): String {
        return getBaseUrl() + getPath()
    }

    override fun build(): Request {
        validateRequest()
        prepareRequest()

        val url = buildUrl()
        Logger.log(url, "HttpRequest")
        this.url(url)
        return super.build()
    }
}
