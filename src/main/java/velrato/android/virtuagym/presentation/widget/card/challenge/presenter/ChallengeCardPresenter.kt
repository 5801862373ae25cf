/*
 * Loads the club's challenges for the card and forwards taps to the navigator. loadChallenges
 * shows the loader, then subscribes to the model's request and passes the outcome to the view. Its
 * subscription goes into subscribeToSig, which the card clears before each reload. The view must
 * be set first.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.presenter

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel
import javax.inject.Inject

class ChallengeCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var model: ChallengeCardModel

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var view: View

    /**
     * Cleared by the card before each load, which unsubscribes any request still running.
     */
    val subscribeToSig = CompositeSubscription()

    fun loadChallenges() {
        view.showLoading()
        // An empty result and a failed request both end in the empty state, so the loader does not
        // stay up once the request ends.
        subscribeToSig.add(model.getChallenges().subscribeOnIoObserveOnMain().subscribe(Action1 { challenges ->
            if (challenges.isEmpty()) view.showEmptyState() else view.showChallenges(challenges)
        }, Action1 { view.showEmptyState() }))
    }

    fun onChallengeClicked(challenge: Challenge) = navigator.openChallengeDetail(challenge)

    fun onShowAllClicked() = navigator.openChallengeOverview()

    interface View {
        fun showLoading()
        fun showEmptyState()
        fun showChallenges(challenges: List<Challenge>)
    }
}
