/*
 * Handles the category bottom sheet's result by storing the selected items as the filter's
 * categories and the full list as the options, then reloading data and logging the apply event.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal class CategoryFilterClickListener(
    private val presenter: VideoWorkoutOverviewPresenter
) : (List<BottomSheetFilterOptionItem>) -> Unit {
    override fun invoke(loader: List<BottomSheetFilterOptionItem>) {
        // Called before the selection is read, so the filter below sees whatever selection state
        // it leaves.
        presenter.resetSelectionIfAllSelected(loader)
        presenter.filter.categories = loader.filter { it.isSelected }
        presenter.categoryOptions = loader
        presenter.reloadData()
        presenter.trackFilterAnalytics("category", AnalyticsEvent.ACTION_FILTER_APPLY)
    }
}
