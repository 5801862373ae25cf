/*
 * Loads one challenge, or takes the one passed in, and pushes it into the View: title, pro icon,
 * join button, time left, cover image and progress, then the pager and tabs. The loaded challenge
 * is kept in `challenge` and its id is written back to the view, so every reload asks for the same
 * id. Joining and leaving both go through sendJoinChangeRequest, which sends the opposite of the
 * current joined state in one PUT. joinChallenge and joinChallengeFailure build the callbacks for
 * a join, and leaveChallenge supplies its own. All requests share one CompositeSubscription, which
 * leaveView clears.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.presenter

import android.net.Uri
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import kotlin.math.ceil

/**
 * Loads one challenge, fills the detail header and joins or leaves it.
 */
class ChallengeDetailPresenter @Inject constructor() {

    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector

    /**
     * Must be set before any method runs, because every path reports through it.
     */
    lateinit var view: View
    /**
     * Set only by startingChallenge. sendJoinChangeRequest reads it, so a challenge must have been
     * shown before joining or leaving.
     */
    lateinit var challenge: Challenge

    private val subscriptions = CompositeSubscription()

    /**
     * Kept while the screen is shown; the activity unregisters it on pause so a late failure does
     * not reach a paused view.
     */
    val leaveChallengeFailure = FailureAction()

    interface View {
        val challenge: Challenge?
        var challengeId: Long
        fun close()
        fun hideJoinButton()
        fun hideLoader()
        fun hideProgress(animate: Boolean)
        fun hideTimeRemaining()
        fun selectUpdatesTab()
        fun setChallenge(challenge: Challenge)
        fun setChallengeProgress(percentage: Int)
        fun setProgressPerc(progressPercText: String)
        fun setProgressValue(progressText: String)
        fun setTimeRemaining(timeRemaining: String)
        fun setTitle(name: String)
        fun setupPager()
        fun setupTabs()
        fun showBecomeProDialog()
        fun showCoverImage(thumb: String)
        fun showDaysRemaining(days: Int)
        fun showJoinButton()
        fun showLeaveConfirmation()
        fun showLoader()
        fun showMessageDialog(message: String)
        fun showNetworkError()
        fun showProIcon()
        fun showProgress(animate: Boolean)
    }

    /**
     * When offline, no request is made. The loader is hidden and the network error is shown at
     * once.
     */
    fun getChallenge(showLoader: Boolean) {
        if (!networkDetector.isConnected()) {
            view.hideLoader()
            view.showNetworkError()
            return
        }
        if (showLoader) {
            view.showLoader()
        }
        // Before the first load the view's id is used. After that, the id of the loaded challenge
        // is used.
        val challengeId = if (::challenge.isInitialized) challenge.id else view.challengeId
        // A successful reload goes through startingChallenge with firstShow false, so the progress
        // change animates.
        subscriptions.add(challengeRequester.getById(challengeId, userDetails.userId, userDetails.clubId)
                .subscribeOnIoObserveOnMain()
                .subscribe({ startingChallenge(it, false) }, {
                    view.hideLoader()
                    view.showNetworkError()
                }))
    }

    /**
     * firstShow is true when the challenge came with the intent; then the header is drawn without
     * animation.
     */
    fun startingChallenge(challenge: Challenge, firstShow: Boolean) {
        this.challenge = challenge
        view.challengeId = challenge.id
        view.setChallenge(challenge)
        view.hideLoader()
        view.setTitle(challenge.name)
        if (challenge.isPro) {
            view.showProIcon()
        }
        // The button is hidden when the user has already joined or the challenge cannot be joined.
        if (challenge.isJoined || !challenge.joinable()) {
            view.hideJoinButton()
        } else {
            view.showJoinButton()
        }
        // The value is treated as seconds. It is split into hours and minutes below.
        val remainingSeconds = challenge.remainingTime()
        // Zero or negative, meaning no time is left, hides the remaining time altogether.
        if (remainingSeconds < 1) {
            view.hideTimeRemaining()
        } else {
            // Hours are rounded up and only decide between days and a clock. For 90000 s: 25 h is
            // more than 24, so ceil(25/24) = 2 days. For 86400 s: 24 h is not, so the clock shows
            // "24:00".
            val hoursLeft = ceil(remainingSeconds / 3600F).toInt()
            if (hoursLeft > 24) {
                view.showDaysRemaining(ceil(hoursLeft / 24F).toInt())
            } else {
                // Integer division truncates and seconds are dropped. 5430 s gives 1 hour and 30
                // minutes, shown as "1:30". 3700 s gives "1:01".
                view.setTimeRemaining(String.format("%d:%02d", remainingSeconds / 3600, remainingSeconds % 3600 / 60))
            }
        }
        displayChallengeImage(challenge)
        // A challenge from the intent is drawn without animation. Reloads animate the progress.
        displayChallengeProgress(challenge, !firstShow)
        view.setupPager()
        view.setupTabs()
    }

    /**
     * Only a joined challenge shows progress. The score is truncated by toInt, so 12.7 shows as 12
     * before the unit.
     */
    fun displayChallengeProgress(challenge: Challenge, animate: Boolean = false) {
        if (challenge.isJoined) {
            val progress = challenge.progress()
            view.setChallengeProgress(progress)
            view.setProgressPerc("$progress%")
            view.setProgressValue("${challenge.score.toInt()} ${challenge.unit}")
            view.showProgress(animate)
        } else {
            view.hideProgress(animate)
        }
    }

    fun displayChallengeImage(challenge: Challenge) {
        // With no image URL the view is not called, so any earlier cover stays.
        challenge.imageUrl?.let { view.showCoverImage(it) }
    }

    /**
     * Joins the challenge when it is not joined yet, otherwise leaves it.
     */
    fun sendJoinChangeRequest(onSuccess: Action1<ApiResponse>, onFailure: Action1<Throwable>) {
        // When offline, the failure action gets an IllegalStateException synchronously and nothing
        // is sent.
        if (!networkDetector.isConnected()) {
            onFailure.call(IllegalStateException("No network"))
            return
        }
        // A joined challenge sends false (leave) and an unjoined one sends true (join). The choice
        // comes from the locally held state, which changes only after a reload.
        subscriptions.add(challengeRequester.sendRequest(ChallengeJoinApiRequestPut(challenge.id, !challenge.isJoined))
                .subscribeOnIoObserveOnMain()
                .subscribe(onSuccess, onFailure))
    }

    /**
     * After a join succeeds, the challenge is reloaded without the loader so the joined state and
     * progress refresh, and the updates tab is shown.
     */
    fun joinChallenge(): Action1<ApiResponse> = Action1 {
        getChallenge(false)
        view.selectUpdatesTab()
    }

    /**
     * A failed join shows the join button again and reports the error.
     */
    fun joinChallengeFailure(): Action1<Throwable> = Action1 {
        view.hideLoader()
        view.showJoinButton()
        view.showNetworkError()
    }

    /**
     * Re-arms the failure action, which may have been unregistered on pause. A successful leave
     * closes the screen.
     */
    fun leaveChallenge() {
        leaveChallengeFailure.registered = true
        view.showLoader()
        sendJoinChangeRequest(Action1 { view.close() }, leaveChallengeFailure)
    }

    /**
     * clear() unsubscribes the pending requests but leaves the composite usable for later adds,
     * unlike unsubscribe().
     */
    fun leaveView() {
        subscriptions.clear()
    }

    /**
     * Inner, so it reaches the presenter's view. While registered is false, failures are dropped
     * silently.
     */
    inner class FailureAction : Action1<Throwable> {
        var registered = true

        override fun call(error: Throwable) {
            if (registered) {
                view.hideLoader()
                view.showNetworkError()
            }
        }

        fun unregisterSelf() {
            registered = false
        }
    }

    /**
     * PUT challenge/{id}/join with {"join": true} to join, false to leave.
     */
    private class ChallengeJoinApiRequestPut(private val challengeId: Long, private val join: Boolean) : ApiRequestPut() {
        /**
         * The challenge id is placed in the path, for example challenge/7/join.
         */
        override fun getPath(): String = Uri.parse("challenge/$challengeId/join").toString()

        override fun buildJsonBody(): JSONObject = JSONObject().put("join", join)
    }
}
