package velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** The user's progress on one achievement, as the API sends it; timestamp_achieved is in seconds. */
@JsonClass(generateAdapter = true)
class AchievementInstanceJsonModel(
    val ach_id: Long,
    val deleted: Boolean,
    val timestamp_achieved: Long,
    val progress: Int,
    val viewed: Boolean
) : JsonModel
