// Stand-in for kotlinx-coroutines-rx1 (no registry serves it for this package): suspends until an
// RxJava 1 Single or Completable finishes, and is cancelled with the coroutine.
package kotlinx.coroutines.rx1

import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Completable
import rx.Single
import rx.SingleSubscriber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Suspends until this Single emits its value (returned) or fails (thrown). */
suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { cont ->
    val subscription = subscribe(object : SingleSubscriber<T>() {
        override fun onSuccess(value: T) = cont.resume(value)
        override fun onError(error: Throwable) = cont.resumeWithException(error)
    })
    cont.invokeOnCancellation { subscription.unsubscribe() }
}

/** Suspends until this Completable completes, or throws its error. */
suspend fun Completable.await(): Unit = suspendCancellableCoroutine { cont ->
    val subscription = subscribe({ cont.resume(Unit) }, { cont.resumeWithException(it) })
    cont.invokeOnCancellation { subscription.unsubscribe() }
}
