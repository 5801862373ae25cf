/*
 * Opens the equipment filter, first building its setup on the IO dispatcher when nothing is
 * selected: options come from the VOD or club interactor, chosen by content type, and become a
 * multiple-choice setup. The stored setup is then shown and a filter-tap event is tracked.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoWorkoutOverviewPresenter.onEquipmentFilterClicked() {
    withContext(Dispatchers.IO) {
        // A setup that already has selections is kept as is, so reopening preserves the user's
        // choices.
        if (equipmentFilter.selectedOptions.isEmpty()) {
            // The overview type decides whether the options come from the VOD or the club filter
            val equipment =
                when (view.config.contentType.ordinal) {
                    0 -> videoWorkoutVodFilterInteractor.getEquipmentFilterOptions()
                    1 -> videoWorkoutClubFilterInteractor.getEquipmentFilterOptions()
                    else -> throw NoWhenBranchMatchedException()
                }
            equipmentFilter =
                EquipmentFilterSetup(
                    EquipmentFilterSetup.SelectionType.MULTIPLE,
                    equipment
                )
        }
    }
    view.showEquipmentFilter(equipmentFilter)

    trackFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
}
