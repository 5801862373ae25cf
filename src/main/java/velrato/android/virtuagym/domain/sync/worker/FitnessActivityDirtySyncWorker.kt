/*
 * Uploads locally changed planned activities, and does nothing when none are dirty. getSyncTasks
 * builds a Single that first asks the activity repository whether planned changes exist, and only
 * then runs the send task. The other overrides tell the base SyncWorker how to treat this worker.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

class FitnessActivityDirtySyncWorker(
    private val context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitySyncTask: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var userDetails: UserDetails

    override fun getSyncTasks(): Single<Number> {
        // The sync goes ahead when the user is logged in or the app package named here is
        // installed; otherwise the work completes at once with 0.
        return if (userDetails.isLoggedIn || externalActionHandler.isAppInstalled(context, "velrato.virtuagym.foodtracker")) {
            val hasPlannedActivitiesToSyncResult = activityRepository
                    .hasPlannedActivityChanges()
            // This chooses the follow-up from the repository's answer: true runs the send task and
            // yields its count, false logs and yields 0.
            val function = rx.functions.Func1<Boolean, Single<Number>> {
                if (it) {
                    sendPlanAndActivitySyncTask.sync()
                } else {
                    Logger.log("Nothing to sync - no dirty activities")
                    Single.just<Number>(0)
                }
            }
            // flatMap holds back the send until the dirty check emits, so the check always runs
            // first, and a failed check fails the whole Single.
            hasPlannedActivitiesToSyncResult.flatMap(function)
        } else {
            Single.just<Number>(0)
        }
    }

    override fun prepareSync() {
        // The lateinit fields are set only by this injection, so it must run before getSyncTasks;
        // reading a field earlier throws UninitializedPropertyAccessException.
        Injector.getApplicationComponent().injectFitnessActivityDirtySyncWorker(this)
    }

    override fun shouldSkipHighLoadCheck(): Boolean {
        return userDetails.hasCoachingFeatures
    }

    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    override fun getWorkerType() = syncType

    val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type }

}
