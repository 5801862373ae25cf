/*
 * Keeps a local connected flag for the coach profile received from the coach details bus and sets
 * the card's state from it. Each bus event stores the profile and refreshes both pictures and the
 * card state. Connecting sends the assign-coach request on the coroutine scope; on success it sets
 * the flag, posts the connection on the bus and switches the card. Leaving only clears the flag
 * and posts the disconnect, without any request.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import javax.inject.Inject

/**
 * Connects the user with the coach shown on the coach detail screen, or leaves that coach.
 */
class ConnectDisconnectWithCoachCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View

    /**
     * Set by the first coach details event; connectWithCoach and leaveCoach read it, so an event
     * must have arrived before either is called.
     */
    lateinit var coachProfile: CoachProfile

    /**
     * Starts false for each presenter, and only connectWithCoach and leaveCoach change it. A new
     * presenter therefore shows NOT_CONNECTED until a connection succeeds.
     */
    private var connected = false

    val subscriptions = CompositeSubscription()

    fun subscribeToCoachDetailsEvents() {
        // Clearing first keeps a single live subscription when this is called again.
        subscriptions.clear()
        subscriptions.add(coachDetailsBus.subscribeToCoachDetails { coachData ->
            coachProfile = coachData as CoachProfile
            // A missing picture id is passed as an empty string.
            view.setCoachProfilePicture(coachProfile.profilePicture ?: "")
            view.setUserProfilePicture(userDetails.avatarPath)
            view.setCardState(if (connected) ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_COACH else ConnectDisconnectWithCoachCard.State.NOT_CONNECTED)
        })
    }

    fun connectWithCoach() {
        coroutineScope.launch {
            // An exception thrown by the request becomes null and is treated like an unsuccessful
            // response.
            val response = runCatching {
                clubMemberCoachesRequester.assignCoach(userDetails.clubId, userDetails.userId.toLong(), coachProfile.id)
            }.getOrNull()
            // A thrown request and a non-success response both show the error and leave connected
            // unchanged.
            if (response?.isSuccessful == true) {
                connected = true
                coachDetailsBus.postCoachConnected(coachProfile.id)
                view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_COACH)
            } else {
                view.showError()
            }
        }
    }

    /**
     * No request is made here; the disconnect is only posted on the bus and shown on the card.
     */
    fun leaveCoach() {
        connected = false
        coachDetailsBus.postCoachDisconnected(coachProfile.id)
        view.setCardState(ConnectDisconnectWithCoachCard.State.NOT_CONNECTED)
    }

    interface View {
        fun setCardState(state: ConnectDisconnectWithCoachCard.State)
        fun setCoachProfilePicture(imageId: String)
        fun setUserProfilePicture(url: String)
        fun showConnectConfirmDialog(coachName: String)
        fun showDisconnectConfirmDialog(coachName: String)
        fun showDisconnectCreditDialog(coachName: String)
        fun showError()
    }
}
