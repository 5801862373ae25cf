/*
 * Points ApiResponseParser at FoodInstanceApiResponse for pages of food instances. It has no logic
 * of its own and is built through its empty injectable constructor.
 */
package velrato.android.common.domain.api.foodinstance.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.foodinstance.jsonmodel.FoodInstanceJsonModel
import javax.inject.Inject

/** Parses a page of food instances. */
class FoodInstanceApiResponseParser @Inject constructor() : ApiResponseParser<FoodInstanceApiResponse, FoodInstanceJsonModel>() {
    override val apiResponseType: Class<FoodInstanceApiResponse> = FoodInstanceApiResponse::class.java
}
