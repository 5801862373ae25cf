package velrato.android.activity_core.data.rx

import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Completable
import rx.Single
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/*
 * The await() of kotlinx-coroutines-rx1, which is not on the build's classpath: suspends until the
 * RxJava 1 source completes, unsubscribing when the coroutine is cancelled.
 */

suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { cont ->
    val subscription = subscribe({ cont.resume(it) }, { cont.resumeWithException(it) })
    cont.invokeOnCancellation { subscription.unsubscribe() }
}

suspend fun Completable.await(): Unit = suspendCancellableCoroutine { cont ->
    val subscription = subscribe({ cont.resume(Unit) }, { cont.resumeWithException(it) })
    cont.invokeOnCancellation { subscription.unsubscribe() }
}
