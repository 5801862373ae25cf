/*
 * Switches a coach to another club as one ordered Rx chain. It first enqueues a coach
 * selected-client sync and waits until the sync bus reports an end. The end can be a finish, a
 * cancel, an HTTP error, no connection or sync not allowed. It then switches the club and syncs
 * member permissions, runs the club sync and the coach client sync, and emits the target club id.
 * If a later step fails after the stored club id has changed, it switches back to the original
 * club before passing the error on.
 */
package velrato.android.virtuagym.domain.coach

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import rx.Single
import rx.functions.Action1
import rx.functions.Func1
import javax.inject.Inject

class SwitchClubCoach @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var switchClub: SwitchClub
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    fun switchTo(clubId: Long): Single<Long> {
        // Captured when switchTo is called, not when the Single is subscribed, so the rollback
        // target is the club that was current at call time.
        val currentClubId = userDetails.clubId

        // wait for the coach client sync to end before switching clubs
        return Single.create(
                Single.OnSubscribe<Void> { subscriber ->
                    syncBus.subscribeHttpError(Action1 { subscriber.onSuccess(null) })
                    // Cancel and not-allowed events also release the wait, so the switch goes
                    // ahead even when the client sync did not finish.
                    syncBus.subscribe(SyncBus.sCancelSyncObservable, Action1<Void> { subscriber.onSuccess(null) })
                    syncBus.subscribeNoConnectionError(Action1 { subscriber.onSuccess(null) })
                    syncBus.subscribe(SyncBus.sNotAllowedToSyncObservable,
                            Action1<Void> { subscriber.onSuccess(null) })
                    syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
                        override fun onSyncMatched() {
                            subscriber.onSuccess(null)
                        }
                    })
                    // Enqueued only after every listener is registered, so an end event that
                    // arrives quickly is not missed.
                    syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
                })
                .flatMap { switchClubAndSyncPermissions(clubId) }
                .flatMap { clubSyncTask.sync() }
                .flatMap { coachClientSyncTask.sync() }
                .map { clubId }
                // on error, switch back to the original club if the switch already happened
                .onErrorResumeNext(Func1 { error ->
                    if (userDetails.clubId != currentClubId) {
                        // Example: current club 5, switchTo(9), and the club sync fails after the
                        // switch. The chain switches back to 5, resyncs permissions and re-emits
                        // the club sync error. If this rollback fails, its own error is emitted
                        // instead.
                        switchClubAndSyncPermissions(currentClubId).flatMap { Single.error<Long>(error) }
                    } else {
                        // The club never changed, so no rollback is needed and the error is
                        // passed on.
                        Single.error<Long>(error)
                    }
                })
    }

    /**
     * Returns the permission sync's value, which callers ignore.
     */
    private fun switchClubAndSyncPermissions(clubId: Long): Single<Number> {
        return switchClub.switchTo(clubId).flatMap { memberPermissionsSyncTask.sync() }
    }
}
