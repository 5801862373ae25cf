/*
 * Sends food definition API requests and turns the responses into FoodDefinition lists using an
 * injected parser and mapper. Lists come from a single GET, or for used definitions from
 * FoodDefinitionGetUsedPagination, which borrows this requester's sendRequest, parser and mapper.
 * The class also builds PUT bodies in the user's content language.
 */
package velrato.android.common.domain.api.fooddefinition.requester

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionApiResponseParser
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import javax.inject.Inject
import rx.Single

class FoodDefinitionRequester @Inject
constructor() : ApiRequester() {

    // Both lateinit fields must be injected before any response is mapped or body built; otherwise
    // access throws UninitializedPropertyAccessException.
    @Inject
    lateinit var apiResponseParser: FoodDefinitionApiResponseParser

    @Inject
    lateinit var foodDefinitionMapper: FoodDefinitionMapper

    /** Every food definition the user used, fetched page by page ([pageSize] per page). */
    fun getUsed(pageSize: Int): Single<List<FoodDefinition>> = Single.create(FoodDefinitionGetUsedPagination(this, pageSize))

    // Parses the raw response into JSON models, maps them to entities, then keeps only
    // FoodDefinition instances, so other entity types are silently dropped.
    fun requestFoodDefinitions(apiRequest: ApiRequestGet): Single<List<FoodDefinition>> {
        return this.sendRequest(apiRequest)
            .map(ParseApiResponseToJsonModels(apiResponseParser))
            .map(MapJsonModelsToEntities(foodDefinitionMapper))
            .map { entities -> entities.filterIsInstance<FoodDefinition>() }
    }

    // The content language comes from the mapper's user details, not from the profile preference
    // that the GET requests read.
    fun buildRequestBody(foodDefinition: FoodDefinition): FoodDefinitionJsonRequestBody {
        return FoodDefinitionJsonRequestBody(foodDefinition, foodDefinitionMapper.userDetails.contentLanguage)
    }
}
