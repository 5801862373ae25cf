/*
 * Fetches all food instances page by page, 200 per page, and turns each response into FoodInstance
 * entities. Each page goes through the response parser into JSON models and then through the
 * mapper into entities. When a page listener is set, each page's list is stored in foodInstances
 * and handed to the listener's mapper. That stored list is what the page yields once the
 * listener's Single finishes.
 */
package velrato.android.common.domain.api.foodinstance.requester

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.pagination.GetAllByPaginationV0
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.foodinstance.request.FoodInstanceApiRequestGet
import velrato.android.common.domain.api.foodinstance.response.FoodInstanceApiResponseParser
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper

import javax.inject.Inject

import rx.Single
import rx.functions.Func1

class FoodInstanceRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var foodInstanceApiResponseParser: FoodInstanceApiResponseParser
    @Inject lateinit var foodInstanceMapper: FoodInstanceMapper

    /**
     * Holds the page most recently handed to the listener; it is written only when a listener is
     * set.
     */
    var foodInstances: List<FoodInstance> = ArrayList()

    // If set then we should call this after fetching each page
    var onPageLoadedListener: OnPageLoadedListener? = null

    /**
     * Inner so that it can send requests and reach this requester's parser, mapper and listener.
     */
    inner class GetAllFoodInstancesByPagination : GetAllByPaginationV0<FoodInstance>(200) {

        override fun requestPage(page: Int, maxResults: Int): Single<ApiResponse> {
            return sendRequest(FoodInstanceApiRequestGet(page, maxResults))
        }

        override fun mapResponse(apiResponse: ApiResponse): Single<List<FoodInstance>> {

            return if (onPageLoadedListener == null) {
                mapToFoodInstances(apiResponse)
            } else {
                mapToFoodInstances(apiResponse)
                        .map<List<FoodInstance>> { foodInstances -> this@FoodInstanceRequester.foodInstances = foodInstances; foodInstances }
                        .flatMap(onPageLoadedListener?.getPageLoadedMapper())
                        .map { _ -> this@FoodInstanceRequester.foodInstances }
            }

        }
    }

    private fun mapToFoodInstances(apiResponse: ApiResponse): Single<List<FoodInstance>> {
        return Single.just(apiResponse)
                .map(ParseApiResponseToJsonModels(foodInstanceApiResponseParser))
                .map(MapJsonModelsToEntities(foodInstanceMapper))
                .map { entities -> entities.filterIsInstance<FoodInstance>() }
    }

    interface OnPageLoadedListener {
        /**
         * Gives a function that receives each page's list and returns a Single of Int; the page's
         * result waits for that Single.
         */
        fun getPageLoadedMapper(): Func1<List<FoodInstance>, Single<Int>>
    }

    companion object

}
