/*
 * Looks up the selected coach client on the presenter's coroutine scope and passes its first name
 * to the disconnect card's View. The View must be assigned before loadClient runs.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter

import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
import javax.inject.Inject

class DisconnectClientCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var coachClientDisconnectInteractor: CoachClientDisconnectInteractor

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    lateinit var view: View

    /**
     * Shows the selected client's name in the card.
     */
    fun loadClient() {
        coroutineScope.launch {
            // With no selected client nothing is called, so the card keeps its previous text. A
            // null first name becomes an empty string.
            coachClientRepository.findSelectedAsync()?.let { view.setClientName(it.firstName ?: "") }
        }
    }

    /**
     * Implemented by the disconnect card, which formats the name into its message.
     */
    interface View {
        fun setClientName(name: String)
    }
}
