package velrato.android.features.achievements.domain.model.achievementdefinition

/** An achievement the platform offers: its name, image and the texts shown before and after reaching it. */
class AchievementDefinition(
    val achId: Long,
    val name: String,
    val urlId: String,
    val imageName: String,
    val hidden: Boolean,
    val points: Int,
    val type: String?,
    val achievedMessage: String?,
    val hint: String
)
