/*
 * Downloads the activities of the currently selected coach client and then stores the activity
 * sync time for that member. sync wraps this class in CoachClientActivitySyncOnSubscribe, which
 * calls downloadActivitiesSelectedCoachClient. That method reads the client, uses the stored
 * timestamp to pick one of the two injected download Singles, awaits it and then updates the
 * timestamp.
 */
package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import kotlinx.coroutines.rx1.await
import rx.Single
import javax.inject.Inject

class CoachClientActivitySyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var clientDownloadActivities: CoachClientDownloadActivities
    @Inject lateinit var clientDownloadForceInsertActivities: CoachClientDownloadForceInsertActivities

    /**
     * Whatever the download emits is replaced by 0, so callers learn only that the sync ended.
     */
    override fun sync(): Single<Number> = Single.create(CoachClientActivitySyncOnSubscribe(this)).map<Number> { 0 }

    /**
     * Downloads the activities of the selected coach client. When the client's activities
     * were never synced before, they are force inserted.
     */
    suspend fun downloadActivitiesSelectedCoachClient() {
        // With no selected client, or one that is not syncable, this returns at once.
        val coachClient = repository.findSelectedAsync() ?: return
        if (!coachClient.isSyncable()) {
            return
        }

        // A last timestamp of 0 counts as never synced: a member with no stored timestamp gets the
        // force-insert downloader, and any later run gets the normal one. The chosen downloader's
        // coachClient is set before Single.create because its downloadActivities reads that field.
        val task = coachClient.let { coachClientSyncedData ->
            val activityOption = CoachClientSyncTimestampTracker.Options.ACTIVITY
            val clientLastTimestamp =
                    CoachClientSyncTimestampTracker.getLastSyncTimestamp(activityOption, coachClientSyncedData.memberId!!).getMillis()

            if (clientLastTimestamp == 0L) {
                clientDownloadForceInsertActivities.coachClient = coachClient
                Single.create(clientDownloadForceInsertActivities)
            } else {
                clientDownloadActivities.coachClient = coachClient
                Single.create(clientDownloadActivities)
            }
        }
        task.await()
        val activityOption = CoachClientSyncTimestampTracker.Options.ACTIVITY
        CoachClientOnSuccessUpdateSyncTimestamp<Any>(
                null, "coach client activity sync finished", coachClient.memberId!!, activityOption).call()
    }
}
