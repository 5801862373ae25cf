/*
 * Sync task that hands itself, with its injected downloader and permission interactor, to
 * BodyMetricDefinitionSyncSubscribe on each subscription.
 */
package velrato.android.common.domain.sync.task.bodymetricdefinition

import rx.Single
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Downloads the body metric definitions when the progress tracker may sync. */
class BodyMetricDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadBodyMetricDefinitions: DownloadBodyMetricDefinitions

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /**
     * A value that is not a Number fails this cast, and map delivers the ClassCastException to
     * subscribers as onError.
     */
    override fun sync(): Single<Number> = Single.create(BodyMetricDefinitionSyncSubscribe(this)).map { it as Number }
}
