package velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** An achievement the platform offers, as the API sends it. */
@JsonClass(generateAdapter = true)
class AchievementDefinitionJsonModel(
    val ach_id: Long,
    val name: String,
    val url_id: String,
    val thumb: String,
    val hidden: Boolean,
    val points: Int,
    val type: String?,
    val achieved_message: String?,
    val hint: String?
) : JsonModel
