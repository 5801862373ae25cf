/*
 * Loads the selected client from the repository off the main thread and hands it to the card. It
 * also opens the editors for basic info, address and bank details with a push-in transition. view
 * must be set before loadClient, since the result is delivered to it. pauseView clears pending
 * loads, so a late result does not reach a paused card.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import android.content.Intent
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Fills the client info card with the selected client and opens the editors of its parts.
 */
class ClientInfoCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var coachClientRepository: CoachClientRepository

    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    interface View {
        fun showClient(client: CoachClient)
    }

    fun loadClient() {
        // When no client is selected, the result is null and nothing is shown.
        subscriptions.add(coachClientRepository.findSelected().subscribeOnIoObserveOnMain().subscribeLoggingErrors { client -> client?.let { view.showClient(it) } })
    }

    fun pauseView() {
        subscriptions.clear()
    }

    fun onEditBasicInfoClicked() = openEditor(EditClientBasicInfoActivity::class.java)

    fun onEditAddressClicked() = openEditor(EditClientAddressActivity::class.java)

    fun onEditBankClicked() = openEditor(EditClientBankActivity::class.java)

    private fun openEditor(editor: Class<*>) {
        // The intent holds no extras, so each editor is started with only its class.
        navigator.startActivityWithTransition(Intent(navigator.activity, editor), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }
}
