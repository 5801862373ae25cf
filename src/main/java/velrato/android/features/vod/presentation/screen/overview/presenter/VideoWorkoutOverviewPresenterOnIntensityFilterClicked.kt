/*
 * Applies the intensity sheet's updated options: once resetSelectionIfAllSelected has run on them,
 * the selected items become the filter's intensities and the full list is kept as the presenter's
 * options. Data then reloads and a "level" apply event is tracked.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal class VideoWorkoutOverviewPresenterOnIntensityFilterClicked(private val presenter: VideoWorkoutOverviewPresenter) :
    (List<BottomSheetFilterOptionItem>) -> Unit {

    override fun invoke(updatedOptions: List<BottomSheetFilterOptionItem>) {
        presenter.resetSelectionIfAllSelected(updatedOptions)
        presenter.filter.intensities = updatedOptions.filter { it.isSelected }
        presenter.intensityOptions = updatedOptions
        presenter.reloadData()
        presenter.trackFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_APPLY)
    }
}
