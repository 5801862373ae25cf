/*
 * Carries click events between the history graph and list through two PublishSubjects held in the
 * companion object, so every instance and subscriber shares the same streams. Only list clicks
 * have a publish method here. subscribe attaches an action to either subject and returns the
 * Subscription, which stays active until the caller unsubscribes it.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import javax.inject.Inject

/** Clicks on the history graph and list, so each can scroll the other to the same activity. */
class ActivityHistoryBus @Inject constructor() : RxBus() {

    companion object {
        val graphItemClickedSubject: PublishSubject<ActivityHistoryGraphItemViewHolder.GraphItemClicked> = PublishSubject.create()
        val listItemClickedSubject: PublishSubject<ActivityHistoryListItemViewHolder.ListItemClicked> = PublishSubject.create()

        val onGraphItemClicked get() = graphItemClickedSubject
        val onListItemClicked get() = listItemClickedSubject
    }

    fun publishListItemClicked(event: ActivityHistoryListItemViewHolder.ListItemClicked) {
        listItemClickedSubject.onNext(event)
    }

    fun <T> subscribe(subject: PublishSubject<T>, action: (T) -> Unit): Subscription = subject.subscribe { action(it) }
}
