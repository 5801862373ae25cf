/*
 * Finishes a move in selection mode by removing the moved items in place instead of reloading. The
 * items leave both the presenter's allItems and the view, and a confirmation names the target
 * timestamp. The empty state appears if nothing visible is left, and the plan instance duration is
 * then reloaded in the background.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.extensions.filterDiaryDayItems
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import kotlinx.coroutines.launch

internal class ModifyModeMoveCallback(
    owner: ModifyModeMoveHandler,
    private val timestamp: Timestamp
) : (List<ActivityDiaryDayItem>) -> Unit {

    private val presenter = owner.presenter

    /**
     * value holds the moved items; the confirmation count comes from filterDiaryDayItems(value).
     */
    override fun invoke(value: List<ActivityDiaryDayItem>) {
        presenter.run {
            trackEvent(AnalyticsEvent.ACTION_ACTIVITY_MOVE)
            allItems.removeAll(value)
            showConfirmation(confirmationTextFactory.describeMovedActivities(filterDiaryDayItems(value).size, timestamp))

            view.removeItems(value)
            dataChanged = true
            exitSelectionMode(100L)

            // Checked only after the moved items are gone, so moving the last visible items shows
            // the empty state.
            if (isVisibleListEmpty()) {
                showEmptyState()
            }
            updateView()

            presenterScope().launch { loadPlanInstanceDuration() }
        }
    }
}
