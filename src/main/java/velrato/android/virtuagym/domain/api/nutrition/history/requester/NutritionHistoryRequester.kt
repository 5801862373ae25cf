package velrato.android.virtuagym.domain.api.nutrition.history.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.virtuagym.domain.api.nutrition.history.response.NutritionHistoryItemApiResponseParser
import javax.inject.Inject

/**
 * Requests the nutrition history of a user.
 */
class NutritionHistoryRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var nutritionHistoryItemApiResponseParser: NutritionHistoryItemApiResponseParser
}
