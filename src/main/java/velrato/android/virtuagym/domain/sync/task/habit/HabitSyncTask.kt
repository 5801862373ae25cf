/*
 * Runs the habits sync, a suspending call bridged with runBlocking, only when
 * syncPermissionInteractor allows fitness club sync, and always emits 0.
 */
package velrato.android.virtuagym.domain.sync.task.habit

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.features.habits.domain.sync.HabitsSync
import javax.inject.Inject

/**
 * Syncs the habits when the user may sync fitness club data.
 */
class HabitSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = Single.fromCallable<Number> {
        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            // runBlocking blocks the subscribing thread until HabitsSync().sync() returns, and a
            // new HabitsSync is built on each run. A throw there becomes an error of the Single
            // through fromCallable.
            runBlocking { HabitsSync().sync() }
        }
        // 0 is emitted whether the habits were synced or skipped.
        0
    }
}
