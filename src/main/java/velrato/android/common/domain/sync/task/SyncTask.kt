package velrato.android.common.domain.sync.task

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError

/** One sync step; its Single runs the step on each subscription and emits what it synced. */
abstract class SyncTask {
    open fun sync(): Single<Number> = createSyncSingle()
    open fun createSyncSingle(): Single<Number> = sync()

    /** A Single that runs [steps] with [runSyncSteps] on each subscription. */
    protected fun syncSteps(finishedMessage: String, steps: suspend () -> Unit): Single<Number> =
        Single.create { subscriber -> runSyncSteps(subscriber, finishedMessage, steps) }
}

/**
 * Runs [steps] in order, then reports success with the time logged under [finishedMessage]. A
 * throwable from any step stops the remaining steps and goes to OnSyncError instead.
 */
fun runSyncSteps(subscriber: SingleSubscriber<in Long>, finishedMessage: String, steps: suspend () -> Unit) =
    runCatchingSyncError(subscriber) {
        steps()
        OnSuccessLogTime<Any>(subscriber, finishedMessage).call()
    }

/** Runs [steps], which report their own success; a throwable from any of them goes to OnSyncError. */
fun runCatchingSyncError(subscriber: SingleSubscriber<in Long>, steps: suspend () -> Unit) = runBlocking {
    try {
        steps()
    } catch (throwable: Throwable) {
        OnSyncError(subscriber).call(throwable)
    }
}
