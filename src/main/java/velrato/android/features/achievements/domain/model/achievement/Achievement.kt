/*
 * Combines one stored instance with its definition into a single achievement, copying the fields
 * from each at construction.
 */
package velrato.android.features.achievements.domain.model.achievement

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance

class Achievement(private val instance: AchievementInstance,
                  val definition: AchievementDefinition) {

    val name: String = definition.name
    val progress: Int = instance.progress
    val achievedMessage: String? = definition.achievedMessage
    val timestampAchieved: Timestamp = instance.timestampAchieved
    /**
     * A timestamp of 0 millis marks an achievement that has not been reached, and any positive
     * time counts as achieved.
     */
    val achieved: Boolean = timestampAchieved.getMillis() > 0
    val hint: String = definition.hint
    val achId: Long = instance.achId

    fun isNewSinceLastVisit(): Boolean {
        // This defaults to 0 when no visit was ever recorded, so any achievement reached after
        // that counts as new unless it has been viewed. For example, last visit 1000, achieved
        // 1500 and viewed false gives true.
        val lastVisitMs = VelratoAppBase.prefs.sharedPreferences.getLong("achievements_last_visited", 0L)
        val lastVisit = Timestamp.fromMillis(lastVisitMs)

        return timestampAchieved.isAfter(lastVisit) && !instance.viewed
    }
}
