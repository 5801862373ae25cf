/*
 * Deletes all stored club events with a DeleteAllClubEvents operation, then resets the
 * BOOKED_CLUB_EVENT timestamp of SyncTimestampTracker, the same tracker object that notification
 * cleaning resets.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.db.clubevent.operation.DeleteAllClubEvents
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

class UserClubEventsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    override suspend fun clean() {
        DeleteAllClubEvents().execute()
        SyncTimestampTracker.resetTimestamp(SyncTimestampTracker.Options.BOOKED_CLUB_EVENT)
    }
}
