/*
 * Reads the activities Google Fit recorded through the interactor, stores them, and moves the
 * Google Fit last-sync timestamp to now; the Single emits the number that storeActivities returns.
 * Because the work sits in fromCallable, nothing runs until the Single is subscribed.
 */
package velrato.android.virtuagym.domain.sync.task.googlefit

import rx.Single
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import javax.inject.Inject

/**
 * Stores in the diary what Google Fit recorded since the last sync, when the user connected
 * Google Fit.
 */
class GoogleFitSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var googleFitActivityInteractor: GoogleFitActivityInteractor
    @Inject lateinit var syncBus: SyncBus

    override fun sync(): Single<Number> = Single.fromCallable<Number> {
        val readResult = googleFitActivityInteractor.readActivities()
        // A null read result emits 0 and leaves the last-sync timestamp where it was.
        if (readResult == null) {
            0
        } else {
            val storedDays = googleFitActivityInteractor.storeActivities(readResult)
            // Set only after storeActivities returns, so a throw while storing keeps the old
            // timestamp.
            googleFitActivityInteractor.googleFit.setLastSyncTimestamp(Timestamp.now())
            storedDays
        }
    }
}
