/*
 * Pulls plans and activities and, for users without coaching features, also Google Fit data.
 * getSyncTasks returns a single Single for the base SyncWorker to run. That Single depends on
 * prepareSync having injected the tasks first.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class FitnessActivitySyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject
    lateinit var googleFitSyncTask: GoogleFitSyncTask

    @Inject
    lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    override fun getSyncTasks(): Single<Number> {
        // Coaching users get only the plan and activities task, and its Single is returned as is.
        return if (userDetails.hasCoachingFeatures) {
            planAndActivitiesSyncTask.sync()
        } else {
            // This wraps two tasks in one Single. Merging subscribes to both together rather than
            // one after the other, with subscription and delivery on the io scheduler. The empty
            // onNext drops the values they emit, so what reaches singleSubscriber is left to
            // OnSuccessLogTime, called on completion, and OnSyncError, called on an error.
            Single.create<Number> { singleSubscriber: SingleSubscriber<in Number> ->
                val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "google fit + plan and activities sync task finished")
                val onError = OnSyncError(singleSubscriber)
                val googleFitSync = googleFitSyncTask.sync()
                val planAndActivityObservables = planAndActivitiesSyncTask.sync()
                Single.merge(googleFitSync, planAndActivityObservables)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({ }, onError, onSuccess)
            }
        }
    }

    override fun prepareSync() {
        // The lateinit fields are filled only here; reading one before this call throws
        // UninitializedPropertyAccessException.
        Injector.getApplicationComponent().injectFitnessActivitySyncWorker(this)
    }

    override fun getWorkerType() = syncType

    /**
     * This worker always reports ACTIVITY_SYNC.
     */
    val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessSyncWorkerType.ACTIVITY_SYNC.type }

}
