/*
 * Applies a filter selection made in the bottom sheet for one filter type. The sheet's callback
 * receives the full option list, and the selected ids replace that type's list in the shared
 * filter model held by the presenter's interactor. Unless the model is marked modified, all four
 * id lists are then saved per club. Finally the presenter redraws the filter row and tip, and then
 * either refreshes the view's filters or reloads the week.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor.FilterType

class OnFilterClicked(
    private val presenter: SchedulePresenter,
    private val filterType: FilterType
) : (List<BottomSheetFilterOptionItem>) -> Unit {
    override fun invoke(items: List<BottomSheetFilterOptionItem>) {

        // This is logged before the model changes, and the presenter reads the selection from its
        // own filter options.
        presenter.trackFilterAnalytics(filterType, AnalyticsEvent.ACTION_FILTER_APPLY)
        var filterInteractor = presenter.interactor.filterInteractor
        // Example: options with ids 3 (selected), 5 (not) and 7 (selected) give [3, 7]; with
        // nothing selected the list is empty, which clears that filter.
        val selectedItemIds = items.filter { it.isSelected }.map { it.uniqueId }.toList()
        when (filterType) {
            FilterType.SCHEDULE_CATEGORY -> {
                filterInteractor.filterModel.scheduleCategoryIds = selectedItemIds
            }
            FilterType.ACTIVITY -> {
                filterInteractor.filterModel.activityIds = selectedItemIds
            }
            FilterType.INSTRUCTOR -> {
                filterInteractor.filterModel.instructorMemberIds = selectedItemIds
            }
            FilterType.LOCATION -> {
                filterInteractor.filterModel.locationIds = selectedItemIds
            }
            else -> {
                // do nothing
            }
        }
        // a temporary filter is not stored
        if (!filterInteractor.isFilterModified) {
            // All four lists are written each time, so storage mirrors the whole model and not
            // only the changed type.
            val prefsInteractor = filterInteractor.scheduleFilterPrefsInteractor
            val clubId = filterInteractor.userDetails.clubId
            val filter = filterInteractor.filterModel
            prefsInteractor.saveFilterValues(clubId, "event_types", filter.scheduleCategoryIds)
            prefsInteractor.saveFilterValues(clubId, "activity_ids", filter.activityIds)
            prefsInteractor.saveFilterValues(clubId, "instructor_member_ids", filter.instructorMemberIds)
            prefsInteractor.saveFilterValues(clubId, "location_ids", filter.locationIds)
        }

        presenter.showFilterTipIfNeeded()

        if (presenter.clubFeatures.isScheduleFilterEnabled()) {
            presenter.view.refreshFilters()
        } else {
            presenter.loadWeekViewItems()
        }
    }
}
