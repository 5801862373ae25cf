package velrato.android.virtuagym.domain.api.nutrition.history.response

import org.json.JSONObject
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class NutritionHistoryItemApiResponseParser @Inject constructor() {

    /** Each item of "result" holds a day ("timestamp", in seconds) and the kcal eaten on it ("kcal"). */
    fun parse(response: ApiResponse): Map<Long, Int> {
        val items = JSONObject(response.jsonString).optJSONArray("result") ?: return emptyMap()
        return (0 until items.length()).map { items.getJSONObject(it) }.associate {
            Timestamp.fromSeconds(it.optLong("timestamp")).startOfDay().getMillis() to it.optInt("kcal")
        }
    }
}
