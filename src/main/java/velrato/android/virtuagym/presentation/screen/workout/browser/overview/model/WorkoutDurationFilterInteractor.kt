/*
 * Builds the duration choices for the workout filter sheet. Each of four fixed ranges is kept only
 * when countByDuration finds a workout for it, and then an All item is put in front. Ids follow
 * the kept order.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The duration options of the workout filter. "All" comes first and is selected; the others are
 * offered only when a workout matches them.
 */
class WorkoutDurationFilterInteractor @Inject constructor() {

    @Inject
    lateinit var filterRetrieveInteractor: WorkoutFilterRetrieveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    suspend fun getDurationFilterOptions(): List<BottomSheetDurationFilterOptionItem> {
        // Example: with no multi-day workouts and none over 60 minutes, two options remain. The
        // result is then All (id 0), up to 30 (id 1) and 30 to 60 (id 2).
        val options = listOf(
            R.string.duration_up_to_30_minutes to WorkoutQueryBuilder.WorkoutDurationOption(false, MinutesRange(null, 30)),
            R.string.duration_30_to_60_minutes to WorkoutQueryBuilder.WorkoutDurationOption(false, MinutesRange(30, 60)),
            R.string.duration_over_60_minutes to WorkoutQueryBuilder.WorkoutDurationOption(false, MinutesRange(60, null)),
            R.string.duration_multiple_days to WorkoutQueryBuilder.WorkoutDurationOption(true, null)
        ).filter { filterRetrieveInteractor.countByDuration(it.second) > 0 }
        // With no matching option the sheet gets no items at all, not even All.
        if (options.isEmpty()) return emptyList()

        val items = mutableListOf(BottomSheetDurationFilterOptionItem(0L, resourceRetriever.getString(R.string.all), null, true))
        // Ids are positions among the kept options, so one id can stand for a different range
        // after the counts change.
        options.forEachIndexed { index, (nameResId, durationOption) ->
            items.add(BottomSheetDurationFilterOptionItem((index + 1).toLong(), resourceRetriever.getString(nameResId), durationOption))
        }
        return items
    }
}
