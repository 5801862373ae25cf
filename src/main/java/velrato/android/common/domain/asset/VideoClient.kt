/*
 * Supplies the OkHttp callback that completes a download Single. A network failure and a status
 * outside 2xx both end in onError. A successful response emits the whole body as bytes.
 */
package velrato.android.common.domain.asset

import okhttp3.Call
import okhttp3.Response
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.data.http.HttpClient
import velrato.android.common.data.http.HttpRequest
import velrato.android.common.presentation.resource.ResourceRetriever
import java.io.IOException
import javax.inject.Inject

/** Downloads asset files; a request gives the file's bytes, or an error when it fails. */
class VideoClient @Inject constructor() : HttpClient<ByteArray>() {

    @Inject lateinit var resourceRetriever: ResourceRetriever

    override fun createCallback(subscriber: SingleSubscriber<in ByteArray>): AsyncRequestCallback = object : AsyncRequestCallback(subscriber) {
        override fun onFailure(call: Call, e: IOException) {
            super.onFailure(call, e)
            subscriber.onError(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // use closes the response, and with it the body, once the bytes are read or the error
            // is sent.
            response.use {
                // For a 404, the error message is "404" followed by the request URL.
                if (it.isSuccessful) subscriber.onSuccess(it.body!!.bytes())
                else subscriber.onError(IOException("${it.code} ${it.request.url}"))
            }
        }
    }
}
