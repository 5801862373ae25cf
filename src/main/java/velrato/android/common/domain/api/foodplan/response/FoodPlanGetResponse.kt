package velrato.android.common.domain.api.foodplan.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** The food plans of a user changed after the requested time. */
@JsonClass(generateAdapter = true)
data class FoodPlanGetResponse(
    override var statuscode: Int = 0,
    override var statusmessage: String = "",
    override var result_count: Long = 0,
    override var timestamp: Long = 0,
    override var result: List<FoodPlanJsonModel> = emptyList()
) : BaseApiGetResponseV0
