/*
 * Shows a four-bar chart comparing the current activity's value with up to three earlier
 * activities, plus the metric name, the formatted current value and an explanation text.
 * bindHistory picks one metric from the activity data, turns each past activity and the current
 * one into a float through the presenter's history interactor, and pads the list at the front. It
 * then renders name, value and bars by calling back through presenter.view, which init points at
 * this view. The "see history" button reads the editable data that bindHistory stores on the
 * presenter. showHistoryValues scales each bar against the largest value and highlights the last
 * bar in the primary color.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.expandTouchArea
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_activity_detail_history.view.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ActivityDetailHistoryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), ActivityDetailHistoryPresenter.View {

    @Inject
    lateinit var presenter: ActivityDetailHistoryPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_activity_detail_history, this, true)
        // Injection has to come before the click listener can run and before presenter.view is
        // assigned below, because presenter is a lateinit field.
        InjectorActivityUI.viewComponent(this).injectActivityDetailHistoryView(this)

        see_history.expandTouchArea()
        see_history.setOnClickDebouncedListener {
            // Clicks do nothing until bindHistory has stored activityEditableData on the
            // presenter; after that they open the full history screen with the definition id and
            // local activity id.
            presenter.activityEditableData?.let {
                val navigatorActivityUI = presenter.navigator
                val intent = Intent(navigatorActivityUI.activity, ActivityHistoryActivity::class.java)
                intent.putExtra("extra_activity_definition_remote_id", it.definition.id)
                intent.putExtra("extra_activity_local_id", it.activity.localId)
                navigatorActivityUI.activity.startActivity(intent)
                navigatorActivityUI.applyTransition(ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
        presenter.view = this
    }

    /**
     * A planned activity gets the general explanation text, and any other activity gets the
     * pre-filled one.
     */
    private fun setHistoryExplanation(isPlannendActivity: Boolean) {
        val resourceId = if (isPlannendActivity) {
            R.string.history_explanation_general
        } else {
            R.string.history_explanation_pre_filled
        }
        history_explanation.text = resources.getString(resourceId)
    }

    fun bindHistory(activityEditableData: ActivityEditableData, historyActivities: List<Activity>) {
        // An activity counts as planned when its local id is null or 0.
        val isPlanned = activityEditableData.activity.localId == null || activityEditableData.activity.localId == 0L
        setHistoryExplanation(isPlanned)

        presenter.activityEditableData = activityEditableData

        // The checks run in order, so duration wins over weight and weight wins over seconds. A
        // definition that is both a duration and has weight is charted as DURATION, and reps is
        // the fallback.
        val type = when {
            activityEditableData.definition.isDuration -> ActivityHistoryFilterType.DURATION
            activityEditableData.definition.hasWeight -> ActivityHistoryFilterType.MAX_WEIGHT
            activityEditableData.isSecondsBased -> ActivityHistoryFilterType.MAX_SECONDS
            else -> ActivityHistoryFilterType.MAX_REPS
        }

        val historyInteractor = presenter.activityHistoryInteractor
        val historyValues = historyActivities
            .map {
                // Each past activity decides seconds or reps from its own set type, while the
                // current activity below uses isSecondsBased instead.
                val isFixedSetFirstSetType = it.setType == SetType.SECONDS

                when (type) {
                    ActivityHistoryFilterType.DURATION -> it.duration.seconds.toFloat()
                    ActivityHistoryFilterType.MAX_WEIGHT -> historyInteractor.getMaxWeight(it.sets)
                    ActivityHistoryFilterType.MAX_SECONDS -> historyInteractor.getMaxSeconds(it.sets, isFixedSetFirstSetType)
                    ActivityHistoryFilterType.MAX_REPS -> historyInteractor.getMaxReps(it.sets, isFixedSetFirstSetType)
                }
            }
            .toMutableList()

        // Pad the front with zeros so there are always three history bars before the current one
        val missingItems = 3 - historyValues.size
        // Padding only adds zeros and never trims. One past value [5] becomes [0, 0, 5], and after
        // the current value is appended there are four entries. With four or more past activities
        // no padding happens and the list has more than four entries.
        if (missingItems > 0) {
            repeat(missingItems) {
                historyValues.add(0, 0f)
            }
        }
        val activityValue = when (type) {
            ActivityHistoryFilterType.DURATION -> activityEditableData.duration.seconds.toFloat()
            ActivityHistoryFilterType.MAX_WEIGHT -> historyInteractor.getMaxWeight(activityEditableData.sets)
            ActivityHistoryFilterType.MAX_SECONDS -> {
                val isFixedSetsTypeSeconds = activityEditableData.isSecondsBased
                historyInteractor.getMaxSeconds(activityEditableData.sets, isFixedSetsTypeSeconds)
            }
            ActivityHistoryFilterType.MAX_REPS -> {
                val isFixedSetsTypeSeconds = activityEditableData.isSecondsBased
                historyInteractor.getMaxReps(activityEditableData.sets, isFixedSetsTypeSeconds)
            }
        }

        // The current value always goes last, so it lands on bar_chart_4, the bar that
        // showHistoryValues highlights.
        historyValues.add(activityValue)

        // These calls go through presenter.view, which init set to this view, so they end up in
        // the overrides below.
        presenter.view.showFilterName(type.nameId)
        presenter.view.showFilterValue(type, activityValue)
        presenter.view.showHistoryValues(historyValues)
    }

    override fun showFilterValue(currentFilterType: ActivityHistoryFilterType, currentActivityValue: Float) {
        current_value_title.text = when (currentFilterType) {
            ActivityHistoryFilterType.DURATION -> {
                val duration = Duration(currentActivityValue.toLong(), TimeUnit.SECONDS)
                durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.VERY_SHORT)
            }
            ActivityHistoryFilterType.MAX_WEIGHT -> {
                val weight = Weight(currentActivityValue, userDetails.weightUnit)
                // A value of 80.0 shows as "80", 82.5 as "82.5", and 0 or less as "-", each
                // followed by the user's weight unit name.
                val formattedWeight = if (weight.value > 0) (if (weight.value % 1f == 0f) weight.value.toInt().toString() else weight.value.toString()) else "-"
                "$formattedWeight ${resources.getString(weight.unit.nameResId)}"
            }
            ActivityHistoryFilterType.MAX_SECONDS -> "${currentActivityValue.toInt()} ${resources.getString(R.string.duration_seconds_veryshort)}"
            // The reps and seconds branches truncate to an int, so 12.7 is shown as "12 x".
            ActivityHistoryFilterType.MAX_REPS -> "${currentActivityValue.toInt()} x"
        }
    }

    override fun showFilterName(nameId: Int) {
        current_filter_title.text = context.getText(nameId)
    }

    override fun showHistoryValues(historyValues: List<Float>) {
        val views = listOf(bar_chart_1, bar_chart_2, bar_chart_3, bar_chart_4)
        val maxView = views.last()

        // Exactly one value per bar is required; any other size is logged and leaves the bars as
        // they were.
        if (historyValues.size != views.size) {
            Logger.log("Activity history size always needs to have the same size as the chart bars")
            return
        }

        // The list is known to hold four values at this point, so the 0f fallback is not reached.
        val maxValue = historyValues.maxOrNull() ?: 0f
        historyValues.forEachIndexed { index, value ->
            val height: Float = if (value == 0f) {
                1f
            } else {
                value / maxValue
            }

            val view = views[index]
            val isMax = view == maxView
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentHeight = height
            view.layoutParams = params
            val color = if (isMax) {
                primaryColor.color
            } else {
                ContextCompat.getColor(context, R.color.secondary_grey)
            }
            val gradient = GradientDrawable()
            gradient.shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top corners are rounded and the bar keeps a flat base.
            gradient.cornerRadii = floatArrayOf(100f, 100f, 100f, 100f, 0f, 0f, 0f, 0f)

            // Empty values are drawn as an outlined bar instead of a filled one
            if (value == 0f) {
                // The outline width is 1 converted by toPx for this context, in the same color the
                // bar would have been filled with.
                gradient.setStroke(1.toPx(context), color)
            } else {
                gradient.setColor(color)
            }
            ViewCompat.setBackground(view, gradient)
        }
    }
}
