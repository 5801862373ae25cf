/*
 * Holds the state that CoachDetailsEventSubscriber reads and writes, namely the coach profile, the
 * view and the resource retriever, so both classes work on the same fields.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class CoachContactInfoPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Set by the subscriber on each event. Reading it before the first event throws.
     */
    lateinit var coachProfile: CoachProfile

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    /**
     * Must be assigned before any coach details event is handled, because the subscriber calls it
     * directly.
     */
    lateinit var view: View

    /**
     * Collects subscriptions so that they can be unsubscribed together.
     */
    val subscriptions = CompositeSubscription()

    interface View {
        fun showLoading()
        fun showCard()
        fun hideCard()
        fun showCards(cards: List<NavigationCardItem>)
        fun setCardTitle(cardTitle: String)
    }

    companion object
}
