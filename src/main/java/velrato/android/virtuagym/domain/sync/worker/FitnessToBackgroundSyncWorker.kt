package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import javax.inject.Inject
import rx.Single

/**
 * Runs when the app goes to the background: sends the local changes of plans, activities and body
 * metrics and the device registration. Nothing is downloaded.
 */
class FitnessToBackgroundSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var sendPlanAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask
    @Inject lateinit var sendBodyMetricSyncTask: SendBodyMetricSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails

    override fun createSyncObservable(): Single<Number> {
        if (!userDetails.isLoggedIn) {
            return Single.just(0)
        }
        return sendPlanAndActivitiesSyncTask.sync()
            .flatMap { sendBodyMetricSyncTask.sync() }
            .flatMap { deviceRegistrationSyncTask.sync() }
    }

    override fun prepareSync() {
        Injector.getApplicationComponent().injectFitnessToBackgroundSyncWorker(this)
    }

    override fun shouldTriggerAutoSync(): Boolean = true

    override fun getWorkerType() = FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type
}
