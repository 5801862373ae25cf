/*
 * Finishes a duplicate in selection mode. It records the analytics event and confirms how many
 * activities were copied to the target timestamp. It then marks the data as changed, leaves
 * selection mode and reloads the items.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.launch

internal class ModifyModeDuplicateCallback(
    owner: ModifyModeDuplicateHandler,
    private val timestamp: Timestamp
) : (Int) -> Unit {

    private val presenter = owner.presenter

    override fun invoke(value: Int) {
        presenter.run {
            trackEvent(AnalyticsEvent.ACTION_ACTIVITY_DUPLICATE)
            showConfirmation(confirmationTextFactory.describeCopiedActivities(value, timestamp))

            dataChanged = true
            exitSelectionMode()
            loadItems()
            // Launched in the presenter's coroutine scope, so the duration load runs apart from
            // the steps above.
            presenterScope().launch { loadPlanInstanceDuration() }
        }
    }
}
