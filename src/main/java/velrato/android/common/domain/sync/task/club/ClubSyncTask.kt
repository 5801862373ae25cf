/*
 * Syncs clubs and, for most apps, the data that belongs to them. In the food tracker app it only
 * downloads clubs and emits 0. Otherwise it downloads clubs, reads the stored clubs back, and
 * downloads club entities only if any clubs are stored. On success it posts a CLUB sync-finished
 * event and then runs the normal success handling, while errors go to OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import javax.inject.Inject

class ClubSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadClubs: DownloadClubs
    @Inject lateinit var downloadClubEntities: DownloadClubEntities
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails

    override fun sync(): Single<Number> {
        Logger.log("Run club sync task")
        return if (userDetails.isFoodTrackerApp) {
            // This branch uses neither the timestamp subscriber nor the bus post, and the download
            // result is replaced by 0.
            Single.create(downloadClubs).map { 0 }
        } else {
            Single.create<Number> { subscriber ->
                val timestampSubscriber = object : CommonOnSuccessUpdateSyncTimestamp(subscriber, "club sync task finished", CommonSyncTimestampTracker.Options.CLUB) {
                    // The bus event is posted before `super.call()`, so listeners are notified
                    // before the base success handling runs.
                    override fun call() {
                        syncBus.postSyncFinished(CommonSyncTimestampTracker.Options.CLUB)
                        super.call()
                    }
                }

                val errorSubscriber = OnSyncError(subscriber)

                Single.create(downloadClubs)
                    .flatMap {
                        val bQuery = SqlQueryBuilder()
                        bQuery.from("club")
                        // The clubs are read only after DownloadClubs has succeeded, so the result
                        // includes what was just downloaded.
                        clubRepository.select(bQuery.build())
                    }
                    .flatMap { clubs ->
                        // Club entities are only downloaded when there are clubs stored
                        if (clubs.toList().isNullOrEmpty()) {
                            // When no clubs are stored, 0 is emitted and DownloadClubEntities is
                            // skipped, but the success subscriber still runs.
                            Single.just(0 as Number)
                        } else Single.just(0.toLong()).flatMap(downloadClubEntities)
                    }
                    .subscribe(timestampSubscriber, errorSubscriber)
            }
        }
    }
}
