/*
 * Loads the selected coach client on the presenter's coroutine scope and tells the attached View
 * what to show. It sends the client's first name, a gender icon, and either the invitation or the
 * resend buttons, chosen by a pending flag kept in shared preferences.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/**
 * Fills the card that asks the coach to activate a client who has not logged in yet.
 */
class ActivateCoachClientCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var activateClientBus: ActivateClientBus

    /**
     * Must be assigned before showCardContent's coroutine reaches its first view call, because
     * reading an unset lateinit throws.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Shows the selected client's name and gender, with the invitation buttons of its state.
     */
    fun showCardContent() {
        coroutineScope.launch {
            // When no client is selected the coroutine ends here and the card keeps whatever it
            // showed before.
            val client = coachClientRepository.findSelectedAsync() ?: return@launch
            // A null first name gives an empty title instead of failing.
            view.setActivationCardTitle(client.firstName ?: "")
            // Any gender value other than FEMALE gets the male icon.
            if (client.gender == Gender.FEMALE) view.setFemaleIcon() else view.setMaleIcon()
            // An absent preference counts as not pending, so the plain invitation buttons are
            // shown.
            if (VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pending", false)) {
                view.showResendInvitationButtons()
            } else {
                view.showInvitationButtons()
            }
        }
    }

    interface View {
        fun isActivatedCard(): Boolean
        fun hide()
        fun setActivationCardTitle(userName: String)
        fun setMaleIcon()
        fun setFemaleIcon()
        fun showInvitationButtons()
        fun showResendInvitationButtons()
    }
}
