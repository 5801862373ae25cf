package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.foodbarcode.request.FoodBarcodeApiRequestPut
import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import velrato.android.common.domain.api.foodbarcode.requester.FoodBarcodeRequester
import velrato.android.common.domain.db.foodbarcode.FoodBarcodeDataMapper
import velrato.android.common.domain.db.foodbarcode.FoodBarcodeRepository
import velrato.android.common.domain.db.foodbarcode.operation.SetFoodBarcodeClean
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

/**
 * Pushes every locally changed (dirty) food barcode to the API and marks it clean once the API has
 * accepted it.
 */
class SendUnsyncedFoodBarcodes @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var repository: FoodBarcodeRepository
    @Inject lateinit var requester: FoodBarcodeRequester
    @Inject lateinit var dataMapper: FoodBarcodeDataMapper
    @Inject lateinit var foodDefinitionRepository: FoodDefinitionRepository

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.selectAll()
        queryBuilder.from("food_barcode")
        // Rows with dirty = 1 are barcodes changed locally and not yet accepted by the API.
        queryBuilder.where("dirty")
        queryBuilder.equalTo(1)
        SelectDatabaseOperation(queryBuilder.build())
                .toSingle()
                .map(MapCursorToEntitiesFunction(repository.mapper))
                .flatMap(SendFoodBarcodesAsPutRequests())
                .subscribe(OnSuccessLogTime<Any>(subscriber, "unsynced food barcodes synced"), OnSyncError(subscriber))
    }

    /**
     * Sends every dirty food barcode with a PUT request for the food definition it belongs to.
     */
    inner class SendFoodBarcodesAsPutRequests : Func1<List<FoodBarcode>, Single<*>> {
        override fun call(foodBarcodes: List<FoodBarcode>): Single<*> {
            val requests = ArrayList<Single<*>>()
            for (request in foodBarcodes.map { PutFoodBarcodeAction(it) }) {
                requests.add(foodDefinitionRepository.getById(request.foodBarcode.localFoodId).flatMap(request))
            }
            return requester.zipSingles(requests)
        }

        /**
         * 1. Sends a PUT to save the barcode on the API, if the food definition of the barcode has a url id.
         * 2a. If the response is OK, clean the barcode.
         * 2b. If the request fails with a not found or custom error, clean the barcode.
         */
        inner class PutFoodBarcodeAction(val foodBarcode: FoodBarcode) : Func1<FoodDefinition, Single<*>> {
            override fun call(foodDefinition: FoodDefinition): Single<*> {
                // No url id means no request is sent. The barcode stays dirty and is tried again
                // on the next run.
                if (foodDefinition.urlId == null) {
                    return Single.just(0)
                } else {
                    val requestBody = FoodBarcodeJsonRequestBody(foodBarcode)
                    return requester.sendRequest(FoodBarcodeApiRequestPut(requestBody, foodDefinition))
                                    .flatMap(CleanFoodBarcode(foodBarcode))
                                    .onErrorResumeNext(SetBarcodeCleanIfFatal(foodBarcode))
                }
            }
        }

        /**
         * If the error isn't a not found or a custom error, it is not a fatal error and the barcode isn't cleaned.
         */
        inner class SetBarcodeCleanIfFatal(val foodBarcode: FoodBarcode) : Func1<Throwable, Single<*>> {
            override fun call(throwable: Throwable): Single<*> {
                // Not-found or custom errors won't succeed on retry, so the barcode is marked
                // clean. Other errors leave it dirty for the next run.
                if ((throwable as? HttpError)?.isNotFoundOrCustomError == true) {
                    return SetFoodBarcodeClean(foodBarcode).toSingle()
                } else {
                    return Single.just(0)
                }
            }
        }

        /**
         * After updating the barcode of a food on the API, the local one is cleaned.
         */
        inner class CleanFoodBarcode(val foodBarcode: FoodBarcode) : Func1<ApiResponse, Single<*>> {
            override fun call(apiResponse: ApiResponse): Single<*> {
                // The response body isn't read. A successful response alone is enough to mark the
                // barcode clean.
                return cleanBarcode();
            }

            fun cleanBarcode(): Single<*> {
                return SetFoodBarcodeClean(foodBarcode).toSingle()
            }
        }

    }
}
