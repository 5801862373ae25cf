package velrato.android.virtuagym.presentation.screen.onboarding.googlefit.presenter

import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject

class GoogleFitIntakePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Once Google Fit is connected, a full sync brings its data in.
     */
    fun retrieveGoogleFitData() {
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type)
    }
}
