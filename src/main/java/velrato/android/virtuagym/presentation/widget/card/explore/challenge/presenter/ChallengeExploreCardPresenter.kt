/*
 * Loads challenges once through the interactor, keeps them in memory and serves the cached list on
 * later loads. Taps go to the navigator, which opens a challenge's detail or the overview.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.ChallengeExploreItemInteractor
import javax.inject.Inject

class ChallengeExploreCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var interactor: ChallengeExploreItemInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Nullable, so a load that finishes while no view is attached is dropped.
     */
    var view: View? = null

    /**
     * Only a successful fetch fills this; once it is set, loadItems never fetches again for this
     * presenter.
     */
    var cachedItems: List<Challenge>? = null

    /**
     * Failures leave the card empty; the next refresh tries again.
     */
    fun loadItems() {
        coroutineScope.launch {
            // A successful but empty result is cached too, so a club with no challenges is not
            // asked again.
            val items = cachedItems ?: runCatching { interactor.getItems() }.getOrNull()?.also { cachedItems = it } ?: emptyList()
            view?.showItems(items)
        }
    }

    fun onItemClicked(challenge: Challenge) = navigator.openChallengeDetail(challenge)

    fun onShowAllClicked() = navigator.openChallengeOverview()

    interface View {
        fun showItems(items: List<Challenge>)
    }
}
