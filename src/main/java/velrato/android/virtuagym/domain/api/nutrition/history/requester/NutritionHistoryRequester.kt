package velrato.android.virtuagym.domain.api.nutrition.history.requester

import android.net.Uri
import rx.Single
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.nutrition.history.response.NutritionHistoryItemApiResponseParser
import javax.inject.Inject

/**
 * Requests the nutrition history of a user.
 */
class NutritionHistoryRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var nutritionHistoryItemApiResponseParser: NutritionHistoryItemApiResponseParser

    /** Kcal eaten per day (start-of-day millis) from the start to the end day. */
    fun getNutritionHistory(userId: Int, start: Timestamp, end: Timestamp): Single<Map<Long, Int>> =
            sendRequest(NutritionHistoryApiRequestGet(userId, start, end)).map { nutritionHistoryItemApiResponseParser.parse(it) }

    /** GET "user/{id}/food/history" between two moments in seconds. */
    class NutritionHistoryApiRequestGet(private val userId: Int, private val start: Timestamp, private val end: Timestamp) : ApiRequestGet() {
        override fun getPath(): String = Uri.parse("user/$userId/food/history").buildUpon()
                .appendQueryParameter("from", start.toSeconds().toString())
                .appendQueryParameter("to", end.toSeconds().toString())
                .build().toString()
    }
}
