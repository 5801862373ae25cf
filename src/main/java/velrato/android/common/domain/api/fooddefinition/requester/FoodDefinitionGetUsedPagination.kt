/*
 * Fetches every used food definition page by page. It plugs the used-definitions request, plus the
 * requester's parser and mapper, into the generic pagination base. The base drives the paging, and
 * this class supplies how one page is requested and how one response is decoded.
 */
package velrato.android.common.domain.api.fooddefinition.requester

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.pagination.GetAllByPaginationV0
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestGetUsed
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import rx.Single

class FoodDefinitionGetUsedPagination(
    val requester: FoodDefinitionRequester,
    pageSize: Int
) : GetAllByPaginationV0<FoodDefinition>(pageSize) {

    /**
     * Page and size are passed through unchanged, and the request clamps each to at least 1.
     */
    override fun requestPage(page: Int, maxResults: Int): Single<ApiResponse> {
        return requester.sendRequest(FoodDefinitionApiRequestGetUsed(page, maxResults))
    }

    /**
     * Runs the same parse, map and type-filter chain as requestFoodDefinitions on a response that
     * has already arrived; entities that are not FoodDefinition are dropped.
     */
    override fun mapResponse(apiResponse: ApiResponse): Single<List<FoodDefinition>> {
        return Single.just(apiResponse)
            .map(ParseApiResponseToJsonModels(requester.apiResponseParser))
            .map(MapJsonModelsToEntities(requester.foodDefinitionMapper))
            .map { entities -> entities.filterIsInstance<FoodDefinition>() }
    }
}
