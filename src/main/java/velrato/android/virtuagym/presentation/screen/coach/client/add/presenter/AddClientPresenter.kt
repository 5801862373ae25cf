package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.common.data.contact.ContactRetriever
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter

/**
 * Adds a client in two steps; the client is stored here, created on the server and assigned to
 * the coach.
 */
class AddClientPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var remoteInteractor: AddCoachClientRemoteInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View

    val subscriptionHandler = CompositeSubscription()

    interface View {
        val contactDetails: ContactRetriever.ContactDetails?
        val basicInfoView: ClientBasicInfoView
        val addressForm: ClientAddressPresenter.View
        val bankForm: ClientBankInfoPresenter.View
        val currentStepPosition: Int
        fun setCurrentStepPosition(newStepPosition: Int)
        fun enableCompleteButton()
        fun disableCompleteButton()
        fun hideKeyboard()
        fun showNetworkError()
        fun navigateAfterSave()
        fun finish()
    }

    /**
     * The complete button can be used on every step.
     */
    fun refresh() {
        view.enableCompleteButton()
    }

    /** The client is created on the server and assigned to the coach's own club member. */
    fun syncClient(client: CoachClient): Single<Int> =
            remoteInteractor.createAndAssignCoachClient(client, VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0L))

    /**
     * The new client becomes the selected client, whose detail opens next, and the coach's client
     * list is synced, so the new client shows up there.
     */
    fun addClientToCoach(client: CoachClient): Single<Int> {
        CoachHomeClientListPresenter.select(client)
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        return Single.just(1)
    }
}
