package velrato.android.ui.activity.presentation.widget.activity.statistics

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.formatDecimal
import velrato.android.common.extensions.filterDiaryDayItems
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.circle.BrandAwareCircle
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivityStatisticsView
protected constructor(context: Context) : ConstraintLayout(context), ActivityStatisticsPresenter.View {

    @Inject lateinit var presenter: ActivityStatisticsPresenter
    @Inject lateinit var distanceUnit: DistanceUnit

    // Each circle is followed by its text view: calories, then time, then distance.
    private fun getMetricViews(): Array<View> {
        return arrayOf(findViewById<View>(R.id.calories_circle) as BrandAwareCircle, findViewById<View>(R.id.amount_calories) as TextView,
                findViewById<View>(R.id.time_circle) as BrandAwareCircle, findViewById<View>(R.id.minutes_of_exercise) as TextView,
                findViewById<View>(R.id.distance_circle) as BrandAwareCircle, findViewById<View>(R.id.distance_value) as TextView)
    }

    /**
     * Calculates the total values over the started activities,
     * or over all activities if none has been started yet.
     *
     * @param items activities to calculate from.
     */
    fun setActivityStatistics(items: List<ListItem>) {
        val diaryDayItems = filterDiaryDayItems(items)

        // Filter the activities, those that are started, will be used for calculation
        val startedActivities = ArrayList<ActivityDiaryDayItem>()

        for (itemDay in diaryDayItems) {
            if (itemDay.isStarted) {
                startedActivities.add(itemDay)
            }
        }

        // Calculate metrics over activities that have been started, or all activities if there aren't any started
        val activityMetrics: HashMap<String, Float>
        if (!startedActivities.isEmpty()) {
            activityMetrics = presenter.calculateMetrics(startedActivities)
        } else {
            // An empty list makes every metric 0.
            activityMetrics = presenter.calculateMetrics(diaryDayItems)
        }

        // Read the aggregated metrics
        val kcal = activityMetrics["kcal"]!!
        // Minutes are whole numbers held as Float, already rounded per item.
        val minutes = activityMetrics["time"]!!
        val distance = activityMetrics["distance"]!!

        // Showing the metrics needs the presenter's view, which is never initialized
        throw UninitializedPropertyAccessException("lateinit property view has not been initialized")
    }

    fun setCalories(kcal: Int) {
        val caloriesView = findViewById<TextView>(R.id.amount_calories)
        caloriesView.text = resources.getString(R.string.amount_kcal, kcal)
    }

    // time is formatted as a whole number of minutes.
    fun setTime(time: Int) {
        val minutesOfExerciseView = findViewById<TextView>(R.id.minutes_of_exercise)
        minutesOfExerciseView.text = resources.getString(R.string.duration_minute_short, time)
    }

    fun setDistance(distance: Distance) {
        val formattedDistance = formatDecimal(distance.value)
        // The unit label comes from the distance's own unit, not from the injected distanceUnit.
        val unitString = resources.getString(distance.unit.nameResId)
        val distanceValueView = findViewById<TextView>(R.id.distance_value)
        distanceValueView.text = "$formattedDistance $unitString"
    }
}
