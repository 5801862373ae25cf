/*
 * Runs the coach sign-up from the registration card. The view supplies the basic info, survey
 * answers, email and password, which become a FreemiumCoachSignUp. createAccount requests an email
 * account. On success, createPortal creates the coach's portal and queues a login sync. An email
 * that already exists shows a dialog, and login then uses the same credentials and queues the same
 * sync. The sync's outcome comes back through onSyncFinished or onSyncError, which both close the
 * registering dialog; success is announced on RegisterNewCoachBus.sAccountCreated.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import androidx.work.ExistingWorkPolicy
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachInteractor
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Signs a new coach up: after the basic info the survey follows, then the account and the coach's
 * portal are created and synced, and the onboarding's welcome pages lead to the coach home.
 */
class RegisterNewCoachPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var interactor: RegisterNewCoachInteractor
    @Inject lateinit var registerNewCoachBus: RegisterNewCoachBus
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    lateinit var view: View
    /**
     * Set only by createAccount and read by createPortal and login. login before createAccount
     * would throw on this lateinit field.
     */
    lateinit var freemiumCoach: FreemiumCoachSignUp

    val subscriptions = CompositeSubscription()

    interface View : CoachOnboardingPresenter.View {
        fun animateInstructionsIn()
        val basicInfoView: RegisterCoachBasicInfoPresenter.View
        val businessInfoView: RegisterCoachSurveyPresenter.View
        override fun showCoachRegistrationView()
        fun showAlreadyMemberDialog()
        fun showSignupError(statusMessage: String?)
        val coachEmail: String
        val coachPassword: String
        fun showRegisteringDialog()
        fun hideRegisteringDialog()
    }

    /** The bundled definitions are loaded first; then the registration card's instructions slide in. */
    suspend fun preload() {
        interactor.preload()
        view.animateInstructionsIn()
    }

    /** The basic info is done: the registration card moves on to its survey page. */
    fun requestNextStep(nothing: Any?) {
        view.hideKeyboard()
        view.showOnboarding()
    }

    fun createAccount(nothing: Any?) {
        val basicInfo = view.basicInfoView
        val survey = view.businessInfoView
        // Survey answers that are missing get defaults: a missing physical location answer becomes
        // false, and the goals keep only their technical values.
        freemiumCoach = FreemiumCoachSignUp(
                basicInfo.getFirstName(),
                basicInfo.getLastName(),
                basicInfo.getGender(),
                basicInfo.getBusinessName(),
                basicInfo.getPhone(),
                view.coachEmail,
                view.coachPassword,
                survey.getSelectedAmountOfClients()?.technicalValue ?: "",
                survey.getHasPhysicalLocation() ?: false,
                survey.getSelectedGoals().map { it.technicalValue }
        )
        view.hideKeyboard()
        // The registering dialog stays up across account, portal and sync. Every failure branch
        // hides it, and on success onSyncFinished hides it.
        view.showRegisteringDialog()
        subscriptions.add(interactor.emailAccessRequester.createAccount(freemiumCoach.email, freemiumCoach.password, true)
                .subscribe({ response ->
                    when {
                        response != null && response.isSuccessful() -> createPortal()
                        response != null && response.isAccountAlreadyExisting() -> {
                            view.hideRegisteringDialog()
                            view.showAlreadyMemberDialog()
                        }
                        else -> {
                            view.hideRegisteringDialog()
                            view.showSignupError(response?.getStatusMessage())
                        }
                    }
                }, {
                    view.hideRegisteringDialog()
                    view.showSignupError(null)
                }))
    }

    /** The account is made: the coach's portal follows, with the business and the survey's answers, then the login sync. */
    private fun createPortal() {
        subscriptions.add(interactor.portalRequester.createPortal(freemiumCoach).subscribeOnIoObserveOnMain()
                .subscribe({ portal ->
                    if (portal.isSuccess()) {
                        // REPLACE is passed, so this sync takes the place of existing work under
                        // the same name instead of queuing behind it as the client list's APPEND
                        // does.
                        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type, ExistingWorkPolicy.REPLACE)
                    } else {
                        view.hideRegisteringDialog()
                        view.showSignupError(portal.getStatusMessage())
                    }
                }, {
                    view.hideRegisteringDialog()
                    view.showSignupError(null)
                }))
    }

    /**
     * Logs in with the sign-up's credentials, for an email that already has an account.
     */
    fun login() {
        // On success it queues the same login sync as a new account, so onSyncFinished handles
        // both paths.
        subscriptions.add(interactor.emailAccessRequester.requestAccess(freemiumCoach.email, freemiumCoach.password, null)
                .subscribe({ response ->
                    if (response != null && response.isSuccessful()) {
                        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type, ExistingWorkPolicy.REPLACE)
                    } else {
                        view.hideRegisteringDialog()
                        view.showSignupError(response?.getStatusMessage())
                    }
                }, {
                    view.hideRegisteringDialog()
                    view.showSignupError(null)
                }))
    }

    /** The new coach's data is in: the onboarding listens for the created account and shows its welcome pages. */
    fun onSyncFinished() {
        // The dialog is hidden only here, after the sync, so it covers the whole account, portal
        // and sync chain.
        view.hideRegisteringDialog()
        RegisterNewCoachBus.sAccountCreated.onNext(null)
    }

    fun onSyncError(error: HttpError) {
        view.hideRegisteringDialog()
        // The coach sees the generic sign-up error with no status message, whatever the HttpError
        // holds.
        view.showSignupError(null)
    }
}
