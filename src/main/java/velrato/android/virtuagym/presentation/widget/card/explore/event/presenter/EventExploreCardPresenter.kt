/*
 * Fetches upcoming events through the interactor on the presenter's coroutine scope and gives them
 * to the attached view. Clicks go straight to the navigator.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import javax.inject.Inject

class EventExploreCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var interactor: EventExploreItemInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * This is nullable, so a load that finishes while no view is attached is dropped.
     */
    var view: View? = null

    /**
     * Failures leave the card empty; the next refresh tries again.
     */
    fun loadData(refresh: Boolean) {
        coroutineScope.launch {
            // A thrown exception or a null result both become an empty list, so showEvents is
            // called once per load.
            val events = runCatching { interactor.getUpcomingEvents(refresh) }.getOrNull() ?: emptyList()
            view?.showEvents(events)
        }
    }

    /**
     * The club id comes from the interactor's user details, not from the event.
     */
    fun onEventClicked(event: ScheduleEvent) = navigator.openScheduleEventDetail(event.id, interactor.userDetails.clubId)

    fun onShowAllClicked() = navigator.openScheduleWithPreset()

    interface View {
        fun showEvents(events: List<ScheduleEvent>)
    }
}
