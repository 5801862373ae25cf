package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type

/** An activity done by the user, with its kind, its MET value and its day (yyyy-MM-dd). */
class HabitActivity(
    val activity: Activity,
    val type: Type?,
    val met: Float,
    val day: String
)
