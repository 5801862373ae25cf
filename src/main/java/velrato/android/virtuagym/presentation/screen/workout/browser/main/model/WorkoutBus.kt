package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import velrato.android.common.data.RxBus
import velrato.android.common.presentation.adapter.ListItem
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Clicks on workout previews and on the create-workout item, shared by every screen listing
 * workouts.
 */
class WorkoutBus @Inject constructor() : RxBus() {
    companion object {
        @JvmField
        val sOnWorkoutListItemClicked: PublishSubject<ListItem> = PublishSubject.create()

        @JvmField
        val sOnCreateWorkoutClicked: PublishSubject<Any?> = PublishSubject.create()
    }
}
