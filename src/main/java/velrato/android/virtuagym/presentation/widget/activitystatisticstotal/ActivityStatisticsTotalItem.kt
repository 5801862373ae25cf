package velrato.android.virtuagym.presentation.widget.activitystatisticstotal

/**
 * Totals of a user's activities; a missing total shows as 0.
 */
class ActivityStatisticsTotalItem(
    val caloriesBurned: Long? = 0,
    val totalMin: Long? = 0,
    val totalKm: Long? = 0,
    val fitnessPoints: Long? = 0
)
