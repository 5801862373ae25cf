/*
 * Sums calories, estimated minutes and distance over the given diary items; time comes from each
 * activity's sets, or from its plain duration when it has no sets.
 */
package velrato.android.ui.activity.presentation.widget.activity.statistics

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import javax.inject.Inject

class ActivityStatisticsPresenter @Inject constructor() : Presenter() {

    /**
     * Calculates the aggregated kcal, time (in minutes) and distance of the given diary items.
     */
    fun calculateMetrics(items: List<ActivityDiaryDayItem>): HashMap<String, Float> {
        // All three keys start at 0, so an empty list returns zeros, and callers read these exact
        // keys with !!.
        val activityMetrics = hashMapOf("kcal" to 0f, "time" to 0f, "distance" to 0f)

        for (item in items) {
            // Every item must carry an activity; the !! throws NullPointerException otherwise.
            activityMetrics["kcal"] = activityMetrics["kcal"]!! + item.activity!!.kcal
            var duration = 0
            val sets = item.activity!!.sets

            if (sets.isEmpty()) {
                // A negative duration counts as 0.
                duration += item.activity!!.duration.inSeconds().coerceAtLeast(0).toInt()
            }
            for (set in sets) {
                val setType = set.type
                val setValue = set.amount
                val pause = set.restPeriod

                if (SetType.REPS == setType) {
                    // Each rep counts as 4 seconds, so 10 reps with 30 s of rest add 70 s.
                    duration += setValue * 4
                } else if (setType == SetType.SECONDS) {
                    duration += setValue
                }

                duration += pause
            }

            // Round to the nearest minute
            activityMetrics["time"] = activityMetrics["time"]!! + (duration / 60f + 0.5f).toInt()
            activityMetrics["distance"] = activityMetrics["distance"]!! + item.activity!!.distance.value
        }

        return activityMetrics
    }

    interface View {
    }
}
