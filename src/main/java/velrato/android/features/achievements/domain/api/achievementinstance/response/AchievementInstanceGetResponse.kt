package velrato.android.features.achievements.domain.api.achievementinstance.response

import com.squareup.moshi.JsonClass
import velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel.AchievementInstanceJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** The achievement instances the API sends. */
@JsonClass(generateAdapter = true)
data class AchievementInstanceGetResponse(
    override var statuscode: Int = 0,
    override var statusmessage: String = "",
    override var result_count: Long = 0,
    override var timestamp: Long = 0,
    override var result: List<AchievementInstanceJsonModel> = emptyList()
) : BaseApiGetResponseV0
