package velrato.android.features.achievements.domain.api.achievementdefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel.AchievementDefinitionJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** The achievement definitions the API sends. */
@JsonClass(generateAdapter = true)
data class AchievementDefinitionGetResponse(
    override var statuscode: Int = 0,
    override var statusmessage: String = "",
    override var result_count: Long = 0,
    override var timestamp: Long = 0,
    override var result: List<AchievementDefinitionJsonModel> = emptyList()
) : BaseApiGetResponseV0
