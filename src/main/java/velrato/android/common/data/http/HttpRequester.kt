/*
 * Fetches a URL as text. fetch splits the string into base and path and wraps them in a GET
 * request for the Client, whose callback emits the body or an IOException. The client field must
 * be set before fetch is called.
 */
package velrato.android.common.data.http

import java.io.IOException
import java.net.URI
import java.net.URISyntaxException

import javax.inject.Inject

import okhttp3.Call
import okhttp3.Response

import rx.Single
import rx.SingleSubscriber

open class HttpRequester @Inject constructor() {

    inner class Client : HttpClient<String>() {

        override fun createCallback(subscriber: SingleSubscriber<in String>): AsyncRequestCallback = Callback(subscriber)

        inner class Callback(private val subscriber: SingleSubscriber<in String>) : AsyncRequestCallback(subscriber) {

            override fun onFailure(call: Call, e: IOException) {
                super.onFailure(call, e)
                subscriber.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the body is read, on both branches.
                response.use {
                    if (it.isSuccessful) subscriber.onSuccess(it.body!!.string())
                    else subscriber.onError(IOException("${it.code} ${it.request.url}"))
                }
            }
        }
    }

    @JvmField var client: Client? = null

    fun fetch(url: String): Single<String> {
        try {
            val uri = URI(url)
            val request = object : HttpRequest() {
                // Sets the method to GET; build calls this before the URL is added.
                override fun validateRequest() {
                    get()
                }

                override fun prepareRequest() {}

                override fun getBaseUrl(): String {
                    return uri.scheme + "://" + uri.rawAuthority
                }

                override fun getPath(): String {
                    return uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
                }
            }

            return client!!.fetch(request)
        } catch (e: URISyntaxException) {
            // we'll be emtpy
        }

        return Single.just("")
    }
}
