/*
 * Names FoodDefinitionApiResponse as the class that ApiResponseParser works with for food
 * definitions. It adds no logic of its own and is built through its empty injectable constructor.
 */
package velrato.android.common.domain.api.fooddefinition.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import javax.inject.Inject

/** Parses a list of food definitions. */
class FoodDefinitionApiResponseParser @Inject constructor() : ApiResponseParser<FoodDefinitionApiResponse, FoodDefinitionJsonModel>() {
    override val apiResponseType: Class<FoodDefinitionApiResponse> = FoodDefinitionApiResponse::class.java
}
