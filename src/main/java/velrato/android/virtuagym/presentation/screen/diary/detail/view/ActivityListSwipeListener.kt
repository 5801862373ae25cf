/*
 * Turns swipe gestures on the training-details list into presenter calls, reaching the presenter
 * through the activity it was built with. Both handlers look up the item by position in the
 * presenter's visibleItems, so the position must index that list as it stands at swipe time. A
 * left swipe selects the item; a right swipe toggles done state for a single activity or a linked
 * group.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import velrato.android.common.extensions.subscribeAndAdd
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.ActivityItemRightSwipedCallback
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem

class ActivityListSwipeListener(val activity: TrainingDetailsActivity) : TrainingDetailsListItemSwipeTouchHelperCallback.OnSwipeListener {

    override fun onSwipeLeft(position: Int) {
        with(activity.presenter) {
            val swipedItem = visibleItems[position]

            if (swipedItem is ActivityDiaryDayItem) {
                selectItem(swipedItem)
            } else if (swipedItem is LinkedActivitiesDiaryDayListItem) {
                setLinkedItemSelected(swipedItem, true)
            }
            // Select action mode is set for any swiped item, even one that is neither a diary day
            // item nor a linked group.
            view.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
        }
    }

    override fun onSwipeRight(position: Int) {
        with(activity.presenter) {
            val swipedItem = visibleItems[position]
            // The flag is set before the type checks, so it is set for every right swipe.
            dataChanged = true

            if (swipedItem is ActivityDiaryDayItem) {
                // A started item is marked undone; otherwise the done event is tracked with source
                // "swipe" before markAsDone.
                val action = when (swipedItem.isStarted) {
                    true -> selectInteractor.markAsUndone(swipedItem)
                    false -> {
                        trackActivityDone("swipe")
                        selectInteractor.markAsDone(swipedItem)
                    }
                }
                // The subscription is kept in the presenter's subscriptions, and the callback is
                // built around the presenter and invoked with the swiped item.
                subscribeAndAdd(subscriptions, action) { ActivityItemRightSwipedCallback(this)(swipedItem) }
            }

            if (swipedItem is LinkedActivitiesDiaryDayListItem) {
                // True only when every sub-activity is started; all on an empty activities list
                // also gives true.
                val markSubActivitiesAsDone = swipedItem.activities.all { it.isStarted }
                updateLinkedItemsDone(swipedItem, markSubActivitiesAsDone, "swipe")
            }
        }
    }
}
