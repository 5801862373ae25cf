/*
 * Deletes every stored club goal, then resets the club goals sync time so the next sync fetches
 * the goals again.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.operation.DeleteAllClubGoals
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubGoalsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubGoalDataMapper: ClubGoalDataMapper

    override suspend fun clean() {
        DeleteAllClubGoals().execute()
        // Runs after the delete, so if the delete throws, the sync time is left as it was.
        resetTimestamp(CommonSyncTimestampTracker.Options.CLUB_GOALS)
    }
}
