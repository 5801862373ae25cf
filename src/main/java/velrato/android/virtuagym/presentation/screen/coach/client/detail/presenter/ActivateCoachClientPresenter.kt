/*
 * Drives activation of the selected client's account. loadSelectedClient caches the client from
 * the repository. subscribeToClickEvents routes the card's invitation and manual-activation clicks
 * to the view, and acceptInvitation posts the invite for the cached client. The activation key is
 * requested either at once through generateActivationLink, or after a coach-client sync through
 * generateActivationLinkWhenSyncFinished together with startSync; the key is then handed to the
 * view. The view field must be set before any of these run, since every path reports back through
 * it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import org.json.JSONObject
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.Gender
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Activates the selected client's account: the coach invites the client by email, or is warned
 * before activating it by hand.
 */
class ActivateCoachClientPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var activateClientBus: ActivateClientBus
    @Inject lateinit var apiRequester: ApiRequester
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    lateinit var view: View

    /**
     * Holds the load of the selected client. It is kept apart from activationSubscriptions, so
     * each group can be cleared on its own.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Holds the click listeners, together with every server request and sync wait started for
     * activation.
     */
    val activationSubscriptions = CompositeSubscription()

    /**
     * Stays null until the repository delivers a client. While it is null, the invitation click
     * handler and acceptInvitation return without doing anything.
     */
    private var coachClient: CoachClient? = null

    interface View {
        fun showInviteSentMessage(email: String)
        fun showNoMemberEmailError()
        fun showClientInvitation(gender: Gender?, firstname: String, email: String)
        fun showActivationWarning()
        fun showPreparingActivation()
        fun dismissLoadingDialog()
        fun showConnectionError(connectionError: Throwable)
        fun showSyncing()
        fun openActivation(activationKey: String)
    }

    fun loadSelectedClient() {
        // Each emitted client replaces the cached one, so later clicks and requests act on the
        // latest value.
        subscriptions.add(coachClientRepository.findSelected().subscribeOnIoObserveOnMain().subscribeLoggingErrors { client -> coachClient = client })
    }

    fun subscribeToClickEvents() {
        // An invitation needs an address. A null or empty email shows the error; otherwise the
        // view gets the gender, first name and email to build the invitation.
        activationSubscriptions.add(activateClientBus.subscribe(ActivateClientBus.sInvitationClickedObservable, Action1<Any?> {
            val client = coachClient ?: return@Action1
            val email = client.email
            if (email.isNullOrEmpty()) {
                view.showNoMemberEmailError()
            } else {
                view.showClientInvitation(client.gender, client.firstName, email)
            }
        }))
        // Manual activation only shows the warning here; this handler sends no request.
        activationSubscriptions.add(activateClientBus.subscribe(ActivateClientBus.sActivateManuallyClickedObservable, Action1<Any?> {
            view.showActivationWarning()
        }))
    }

    /**
     * Sends the invitation email to the client.
     */
    fun acceptInvitation() {
        val client = coachClient ?: return
        view.showPreparingActivation()
        // A client without a member id sends 0, which gives the path member/0/invite.
        activationSubscriptions.add(apiRequester.sendRequest(ClientInvitationApiRequestPost(client.memberId ?: 0L))
                .subscribeOnIoObserveOnMain()
                .subscribe({
                    view.dismissLoadingDialog()
                    // Both outcomes close the loading dialog first. The sent message falls back to
                    // an empty string when the email is null.
                    view.showInviteSentMessage(client.email.orEmpty())
                }, { error ->
                    view.dismissLoadingDialog()
                    view.showConnectionError(error)
                }))
    }

    /**
     * Asks the server for the selected client's activation key and opens its sign-up page.
     */
    fun generateActivationLink() {
        view.showPreparingActivation()
        // The member id comes from userDetails.coachClientMemberId, not from the cached client, so
        // this request does not wait for loadSelectedClient.
        activationSubscriptions.add(apiRequester.sendRequest(ActivationLinkApiRequestPost(userDetails.coachClientMemberId))
                .subscribeOnIoObserveOnMain()
                .subscribe({ response ->
                    view.dismissLoadingDialog()
                    // Reads result.activation_key from the response body. For example,
                    // {"result":{"activation_key":"abc"}} opens "abc". A missing result object or
                    // key gives an empty string.
                    view.openActivation(JSONObject(response.body).optJSONObject("result")?.optString("activation_key").orEmpty())
                }, { error ->
                    view.dismissLoadingDialog()
                    view.showConnectionError(error)
                }))
    }

    /**
     * A client not yet on the server gets its id from the next sync; the link follows it.
     */
    fun generateActivationLinkWhenSyncFinished() {
        // Each sync finish that the action matches requests a link, for as long as this
        // subscription is held. startSync enqueues the sync that this waits for.
        activationSubscriptions.add(syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                generateActivationLink()
            }
        }))
    }

    fun prepareActivation() {
        view.showPreparingActivation()
    }

    fun startSync() {
        // Only enqueues the selected-client sync worker; its completion is observed through
        // syncBus.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
    }

    /**
     * POST member/{id}/activation_link.
     */
    private class ActivationLinkApiRequestPost(private val memberId: Long) : ApiRequestPost() {
        /**
         * With memberId 42 the path is member/42/activation_link. The body is an empty JSON
         * object.
         */
        override fun getPath(): String = "member/$memberId/activation_link"

        override fun buildJsonBody(): JSONObject = JSONObject()
    }

    /**
     * POST member/{id}/invite.
     */
    private class ClientInvitationApiRequestPost(private val memberId: Long) : ApiRequestPost() {
        /**
         * Same shape as the activation request: member id 42 posts an empty JSON body to
         * member/42/invite.
         */
        override fun getPath(): String = "member/$memberId/invite"

        override fun buildJsonBody(): JSONObject = JSONObject()
    }
}
