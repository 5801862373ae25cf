/*
 * Carries workout editor taps on day items and on the add-day item as Rx events to the listeners
 * attached through subscribe.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Taps on the day items of the workout editor.
 */
class WorkoutEditorBus @Inject constructor() : RxBus() {
    /**
     * The subjects live in the companion, so every bus instance shares them. A PublishSubject
     * delivers only events sent after a listener subscribes.
     */
    companion object {
        val dayItemClickedObservable: PublishSubject<WorkoutEditorDayListItem> = PublishSubject.create()
        val addDayItemClickedObservable: PublishSubject<Any?> = PublishSubject.create()
    }

    fun daySelected(item: WorkoutEditorDayListItem) {
        dayItemClickedObservable.onNext(item)
    }

    fun dayAddSelected() {
        // The subject's type is Any?, so null is sent, because only the event itself matters.
        addDayItemClickedObservable.onNext(null)
    }

    fun <T> subscribe(observable: PublishSubject<T>, action: (T) -> Unit): Subscription =
        subscribe(observable, Action1<T> { action(it) })
}
