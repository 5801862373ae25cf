package velrato.android.common.domain.sync.task

import rx.Single

/** One sync step; its Single runs the step on each subscription and emits what it synced. */
abstract class SyncTask {
    open fun sync(): Single<Number> = createSyncSingle()
    open fun createSyncSingle(): Single<Number> = sync()
}
