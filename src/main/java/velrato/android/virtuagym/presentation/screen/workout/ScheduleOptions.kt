package velrato.android.virtuagym.presentation.screen.workout

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight

/**
 * When and on which weekdays a workout is scheduled, and for which users.
 */
class ScheduleOptions(
    val startDate: Timestamp,
    val endDate: Timestamp,
    val selectedDays: Set<Int>,
    val userWeights: List<UserWeight>
)
