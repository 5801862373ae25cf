/*
 * Fetches club goals through ClubGoalRequester and stores them with ReplaceClubGoalsForClub.
 * Success goes to a subscriber built with the CLUB_GOALS option and the user's club id, and any
 * failure from the request or the replace goes to OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.requester.ClubGoalRequester
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class ClubGoalSyncTask @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubGoalRequester: ClubGoalRequester
    @Inject lateinit var clubGoalDataMapper: ClubGoalDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        // `userDetails.clubId` is read each time `call` runs, so it uses the club stored at
        // subscription time.
        val timestampSubscriber = CommonOnSuccessUpdateSyncTimestamp(
            subscriber,
            "club goals downloaded",
            CommonSyncTimestampTracker.Options.CLUB_GOALS,
            userDetails.clubId
        )
        val errorSubscriber = OnSyncError(subscriber)

        // The replace runs only after the request succeeds, and its Single decides which
        // subscriber is reached.
        clubGoalRequester.get()
            .flatMap { clubGoals -> ReplaceClubGoalsForClub(clubGoals).toSingle() }
            .subscribe(timestampSubscriber, errorSubscriber)
    }
}
