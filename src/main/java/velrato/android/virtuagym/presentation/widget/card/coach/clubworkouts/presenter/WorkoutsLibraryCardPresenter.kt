/*
 * Handles taps on the club workouts card's tiles. Only workout preview items open a workout
 * detail, using the item's local plan definition id and the current time. The View interface lists
 * the loading and list callbacks that the card implements.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor
import javax.inject.Inject

class WorkoutsLibraryCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var retrieveInteractor: WorkoutsCardRetrieveInteractor

    @Inject
    lateinit var workoutBus: WorkoutBus

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Any other ListItem subtype is ignored without a message.
     */
    fun onWorkoutItemClicked(item: ListItem) {
        if (item is WorkoutPreviewListItem) {
            // Timestamp.now() is read when the tap happens, so the detail screen receives the
            // moment of the click.
            navigator.openWorkoutDetail(item.planDefinitionLocalId, Timestamp.now())
        }
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showWorkouts(items: List<ListItem>)
    }
}
