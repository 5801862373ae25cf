/*
 * Base for HTTP clients that return a Single. fetch wraps a request in AsyncRequestFunction, which
 * builds it on subscription and enqueues it on the injected OkHttp client. OkHttp then calls the
 * callback from createCallback, so each subclass decides how the response becomes a value or an
 * error. Work is subscribed and observed on the IO scheduler.
 */
package velrato.android.common.data.http


import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**
 * This client can perform asynchronous HTTP requests.
 */
abstract class HttpClient<ReturnType> {

    @Suppress("LeakingThis")
    val client: OkHttpClient = CommonInjector.getApplicationComponent().getOkHttpClient()

    abstract fun createCallback(subscriber: SingleSubscriber<in ReturnType>): AsyncRequestCallback

    open fun fetch(request: HttpRequest): Single<ReturnType> = Single.create(AsyncRequestFunction(request)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

    abstract inner class AsyncRequestCallback(subscriber: SingleSubscriber<in ReturnType>) : Callback {

        // This only logs; each subclass signals its subscriber, in onFailure and in onResponse.
        override fun onFailure(call: Call, e: IOException) {
            Logger.log(call.request().url.toString(), "Request URL")
            Logger.log(e)
        }
    }

    open inner class AsyncRequestFunction(val request: HttpRequest) : Single.OnSubscribe<ReturnType> {
        override fun call(singleSubscriber: SingleSubscriber<in ReturnType>) {
            // enqueue returns at once; the subscriber is signalled later from OkHttp's callback
            // thread.
            client.newCall(request.build()).enqueue(createCallback(singleSubscriber))
        }
    }
}
