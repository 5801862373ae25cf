/*
 * Drives the account settings screen, where queueFullSync starts a full fitness sync and routes
 * its outcome to two private handlers that both end in updateViewState. updateViewState picks the
 * account options to show from user and club feature flags, a stored developer preference and the
 * network state. When a sync fails, the failure handler rolls back any weight or distance unit
 * change flagged as pending and reports the error. The view must be assigned before any of this
 * runs.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.presenter


import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class AccountSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    internal lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    internal lateinit var userDetails: UserDetails
    @Inject
    internal lateinit var clubFeatures: ClubFeatures
    @Inject
    internal lateinit var networkDetector: NetworkDetector
    @Inject
    internal lateinit var weightConverter: WeightConverter
    @Inject
    internal lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and both
     * sync callbacks and updateViewState read it.
     */
    lateinit var view: View

    /**
     * Only onSyncFailed reads and clears these flags in the shown code. If either flag is true, a
     * failed sync rolls back that unit and shows the error. If both are false, a failure changes
     * nothing on screen.
     */
    var weightUnitChangePending = false
    var distanceUnitChangePending = false
    val compositeSubscription = CompositeSubscription()

    fun queueFullSync() {
        // Each call enqueues another full sync and attaches a new observer, passing it the work,
        // the success and failure handlers, and null.
        val work = syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type)
        work.observeForever(LifecycleWorkStateObserver(work, ::onSyncSucceeded, ::onSyncFailed, null))
    }

    private fun onSyncSucceeded() {
        view.hideProgress()
        view.showProgress()
        updateViewState()
    }

    private fun onSyncFailed(syncFailure: SyncWorker.SyncFailure) {
        // Starts from the failure's own message and swaps in the view's text only for NO_NETWORK,
        // so every other failure type keeps its original wording.
        var errorMessage = syncFailure.message
        if (syncFailure.reason == SyncWorker.SyncFailure.Type.NO_NETWORK) {
            errorMessage = view.getNoNetworkMessage()
        }
        if (distanceUnitChangePending || weightUnitChangePending) {
            // Each unit has two values, so reverting means switching to the other one: KG becomes
            // LBS, and anything else becomes KG. The weight is converted with its unit.
            if (weightUnitChangePending) {
                if (userDetails.weightUnit == WeightUnit.KG) {
                    userDetails.setWeight(weightConverter.toImperialWeight(userDetails.weight))
                } else {
                    userDetails.setWeight(weightConverter.toMetricWeight(userDetails.weight))
                }
                weightUnitChangePending = false
            }
            if (distanceUnitChangePending) {
                // The distance unit is toggled directly: KM becomes MILES, and any other unit
                // becomes KM.
                if (userDetails.distanceUnit == DistanceUnit.KM) {
                    userDetails.setDistanceUnit(DistanceUnit.MILES)
                } else {
                    userDetails.setDistanceUnit(DistanceUnit.KM)
                }
                distanceUnitChangePending = false
            }
            view.hideProgress()
            view.showError(errorMessage)
            view.showProgress()
            updateViewState()
        }
    }


    fun updateViewState() {
        // The branches are tested in order and only the first true one runs, so coaching features
        // win even when the club also has customer preferences.
        when {
            userDetails.hasCoachingFeatures -> {
                view.hideProgress()
                view.hideLoginOption()
            }
            clubFeatures.hasCustomerPreferences() -> {
                view.hideProgress()
                view.hideLoginOption()
                view.showCustomerPreferences()
            }
            else -> {
                val prefs = VelratoAppBase.prefs
                // A missing dev.act_as_user entry reads as false, which sends execution to the
                // second branch.
                if (prefs.getBoolean("dev.act_as_user", false)) {
                    view.hideActAsUserOption()
                    view.showActAsUserOption()
                } else {
                    view.showActAsUserOption()
                    view.showLogoutOption()
                }
            }
        }
        // This is checked on every call regardless of which branch ran, so the warning follows
        // connectivity each time the state is refreshed.
        if (!networkDetector.isConnected()) {
            view.showNoInternetWarning()
        } else {
            view.hideNoInternetWarning()
        }

        // This method only ever shows the delete option and never hides it, so a later call with
        // the feature off leaves the option as it was.
        if (clubFeatures.isAccountDeletionEnabled()) {
            view.showDeleteAccountOption()
        }
    }

    interface View {

        fun getNoNetworkMessage(): String

        fun showBirthday(birthday: String)
        fun showAccountSettings()
        fun hideAccountSettings()
        fun showLoginOption()
        fun hideLoginOption()
        fun showLogoutOption()
        fun showActAsUserOption()
        fun hideActAsUserOption()
        fun showProgress()
        fun hideProgress()
        fun showError(errorMessage: String)
        fun showNoInternetWarning()
        fun hideNoInternetWarning()
        fun showDeleteAccountOption()
        fun showCustomerPreferences()
    }
}
