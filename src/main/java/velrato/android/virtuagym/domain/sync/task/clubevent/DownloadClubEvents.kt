/*
 * Runs as a Single source: it fetches the club events, replaces the stored ones when any arrive,
 * schedules the joined event reminders, then reports success through onSuccess. downloadClubEvents
 * and onSuccess are open, so CoachClientDownloadClubEvents can fetch another user's events and
 * record its own timestamp while reusing call.
 */
package velrato.android.virtuagym.domain.sync.task.clubevent

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.runCatchingSyncError
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.sync.timestamptracker.OnSuccessUpdateSyncTimestamp
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

/**
 * Downloads the booked club events, stores them and schedules the reminder of the next one.
 */
open class DownloadClubEvents @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject lateinit var clubEventRequester: ClubEventRequester
    @Inject lateinit var clubEventDataMapper: ClubEventDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var reminderNotificationController: ReminderNotificationController

    open suspend fun downloadClubEvents(): List<ClubEvent> = clubEventRequester.fetchAll(userDetails.userId.toLong())

    /**
     * Stores the sync time and signals success to the subscriber.
     */
    open fun onSuccess(singleSubscriber: SingleSubscriber<in Number>) {
        OnSuccessUpdateSyncTimestamp(singleSubscriber, "club events downloaded", SyncTimestampTracker.Options.BOOKED_CLUB_EVENT).call()
    }

    /**
     * Every step runs inside runCatchingSyncError, so a throw at any step skips the later ones,
     * onSuccess included.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Number>) = runCatchingSyncError(singleSubscriber) {
        val clubEvents = downloadClubEvents()
        // An empty result leaves the stored events in place instead of clearing them.
        if (clubEvents.isNotEmpty()) {
            clubEventDataMapper.replaceClubEvents(clubEvents)
        }
        // Blocks the calling thread until the reminders are scheduled; this runs after the events
        // are stored.
        reminderNotificationController.scheduleJoinedEventsReminders(null).toBlocking().value()
        onSuccess(singleSubscriber)
    }
}
