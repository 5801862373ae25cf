package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Estimates burnt calories as MET x body weight in kg x hours of exercise.
 */
class ActivityCalorieCalculator @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator

    fun calculateCalories(activityInfo: ActivityInfo, userWeight: Weight = userDetails.weightInKg): Int {
        val activity = activityInfo.activity ?: return 0
        return calculateCalories(activity, activityInfo.activityDefinition.type, activityInfo.activityDefinition.met, userWeight)
    }

    /** Uses the edited (not yet saved) duration or sets. */
    fun calculateCalories(editableData: ActivityEditableData): Int {
        val seconds = if (editableData.definitionInfo.isCardio()) {
            editableData.duration.inSeconds()
        } else {
            editableData.sets.sumOf {
                if (editableData.isSecondsBased) it.amount.toLong() else it.amount.toLong() * ActivityDurationCalculator.SECONDS_PER_REP
            }
        }
        return calculateCalories(weightInKg(userDetails.weightInKg), seconds / 60f, editableData.definitionInfo.met)
    }

    fun calculateCalories(activity: Activity, type: Type, met: Float, userWeight: Weight = userDetails.weightInKg): Int {
        val seconds = activityDurationCalculator.calculate(activity, type, false).inSeconds()
        return calculateCalories(weightInKg(userWeight), seconds / 60f, met)
    }

    /** Calories for a body weight in kg, a number of minutes and a MET value; an unknown weight (NaN, no client picked yet) gives 0. */
    fun calculateCalories(weightInKg: Float, minutes: Float, met: Float): Int =
        Math.round(met * weightInKg * minutes / 60f).coerceAtLeast(0)

    private fun weightInKg(weight: Weight): Float =
        if (weight.unit == velrato.android.common.data.unit.WeightUnit.LBS) weight.value * 0.45359237f else weight.value
}
