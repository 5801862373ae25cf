package velrato.android.features.achievements.domain.model.achievementinstance

import velrato.android.common.data.unit.Timestamp

/** The user's progress (percent) on one achievement, and when it was reached (0 while not reached). */
class AchievementInstance(
    val achId: Long,
    val deleted: Boolean,
    val timestampAchieved: Timestamp,
    val progress: Int,
    val viewed: Boolean
)
