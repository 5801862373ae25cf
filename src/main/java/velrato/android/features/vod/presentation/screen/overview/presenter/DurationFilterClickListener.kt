/*
 * Applies a single-choice duration selection. The position of the first selected item in the
 * received list picks the matching entry in the presenter's own duration options. Those entries'
 * flags are rewritten and the filter's duration is set from that entry, then data reloads and the
 * event is logged.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal class DurationFilterClickListener(
    private val presenter: VideoWorkoutOverviewPresenter
) : (List<BottomSheetFilterOptionItem>) -> Unit {
    override fun invoke(loader: List<BottomSheetFilterOptionItem>) {
        val index = loader.indexOfFirst { it.isSelected }
        var current = 0
        for (duration in presenter.durationOptions!!) {
            // With no selection the index is -1, which coerces to 0 and so clears the filter;
            // index 2 marks the third option and sets it.
            val isSelected = index.coerceAtLeast(0) == current
            when {
                // The first option means "no duration filter"
                isSelected && current == 0 -> {
                    duration.isSelected = false
                    presenter.filter.duration = null
                }

                isSelected -> {
                    duration.isSelected = true
                    presenter.filter.duration = duration
                }

                else -> duration.isSelected = false
            }

            current++
        }

        presenter.reloadData()
        presenter.trackFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_APPLY)
    }
}
