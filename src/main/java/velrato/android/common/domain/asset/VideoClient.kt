package velrato.android.common.domain.asset

import okhttp3.Call
import okhttp3.Response
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.data.http.HttpClient
import velrato.android.common.domain.asset.request.VideoAssetRequest
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.IOException
import javax.inject.Inject

/** Downloads video files from the static host; emits the open response, or fails on a network or HTTP error. */
class VideoClient @Inject constructor() : HttpClient<Response>() {

    @Inject lateinit var resourceRetriever: ResourceRetriever

    fun execute(request: VideoAssetRequest): Single<Response> {
        request.baseUrl = resourceRetriever.getString(R.string.hostname_static_live)
        return fetch(request)
    }

    override fun createCallback(subscriber: SingleSubscriber<in Response>): AsyncRequestCallback =
        object : AsyncRequestCallback(subscriber) {
            override fun onFailure(call: Call, e: IOException) {
                super.onFailure(call, e)
                subscriber.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    subscriber.onSuccess(response)
                } else {
                    response.close()
                    subscriber.onError(IOException("HTTP ${response.code}"))
                }
            }
        }
}
