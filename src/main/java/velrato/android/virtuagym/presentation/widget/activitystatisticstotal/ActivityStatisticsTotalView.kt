/*
 * Inflates the total-statistics widget, injects its presenter and registers itself as the
 * presenter's view, except in the layout editor. setData stores the item in the presenter, formats
 * each total through it and calls back into this view's own setters. Those setters write the text
 * into the inflated TextViews. The distance value and its label both follow the injected distance
 * unit, so the number and its unit always match.
 */
package velrato.android.virtuagym.presentation.widget.activitystatisticstotal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ActivityStatisticsTotalView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ActivityStatisticsTotalPresenter.View {

    @Inject lateinit var presenter: ActivityStatisticsTotalPresenter

    init {
        View.inflate(context, R.layout.widget_activity_total_statistics, this)
        // In the layout editor injection is skipped, so the presenter stays uninitialized and
        // setData must not run there.
        if (!isInEditMode) {
            Injector.getViewComponent(this).injectActivityStatisticsTotalView(this)
            presenter.view = this
        }
    }

    /**
     * Calories, minutes, kilometres and fitness points must all be non-null; each !! throws
     * otherwise.
     */
    fun setData(item: ActivityStatisticsTotalItem) {
        presenter.item = item
        presenter.view.setCaloriesBurned(presenter.formatNumber(presenter.item.caloriesBurned!!))
        presenter.view.setMinutesOfExercise(presenter.formatNumber(presenter.item.totalMin!!))

        when (presenter.distanceUnit) {
            DistanceUnit.KM -> presenter.view.setTotalTraveled(presenter.formatNumber(presenter.item.totalKm!!))
            // In miles the converted value is rounded up before formatting, so a converted 3.2 is
            // shown as "4".
            DistanceUnit.MILES -> presenter.view.setTotalTraveled(presenter.formatNumber(kotlin.math.ceil(presenter.distanceConverter.convertKmToMiles(presenter.item.totalKm!!)).toLong()))
        }

        presenter.view.setFitnessPoints(presenter.formatNumber(presenter.item.fitnessPoints!!))
        // The label is chosen by the same unit as the value above, so the unit text matches the
        // number.
        when (presenter.distanceUnit) {
            DistanceUnit.KM -> presenter.view.setTotalTraveledLabelText(R.string.stats_profile_distance_new)
            DistanceUnit.MILES -> presenter.view.setTotalTraveledLabelText(R.string.stats_profile_distance_new_imp)
        }
    }

    /**
     * Each setter looks up its TextView by id on every call, so that id must exist in the inflated
     * layout or the lookup and cast fail.
     */
    override fun setCaloriesBurned(valueText: String) {
        (findViewById(R.id.calories) as TextView).text = valueText
    }

    override fun setFitnessPoints(valueText: String) {
        (findViewById(R.id.fitness_points) as TextView).text = valueText
    }

    override fun setMinutesOfExercise(valueText: String) {
        (findViewById(R.id.minutes_of_exercise) as TextView).text = valueText
    }

    override fun setTotalTraveled(valueText: String) {
        (findViewById(R.id.total_traveled) as TextView).text = valueText
    }

    override fun setTotalTraveledLabelText(stringResId: Int) {
        (findViewById(R.id.total_traveled_label) as TextView).setText(stringResId)
    }
}
