/*
 * Sends local food definitions that have no remote id or are marked dirty to the server, in
 * edit-time order. call loads them from the repository, and SendFoodDefinitionsAsPutRequests
 * builds one request chain per definition and zips the chains. A deleted dirty definition gets a
 * delete request, one holding image bytes first uploads its image, and every other goes through
 * sendDefinition, a PUT whose response supplies the remote ids. A PUT failure is passed to
 * DeleteLocalDefinitionIfFatal, and any remaining error of a chain becomes 0.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import android.graphics.BitmapFactory
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestDelete
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestPut
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestPutImage
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import rx.internal.operators.SingleOperatorOnErrorResumeNext
import rx.internal.util.ScalarSynchronousSingle
import javax.inject.Inject

class SendUnSyncedFoodDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: FoodDefinitionRequester
    @Inject lateinit var imageUploadRequester: ImageUploadRequester
    @Inject lateinit var repository: FoodDefinitionRepository
    @Inject lateinit var dataMapper: FoodDefinitionDataMapper

    override fun call(t: SingleSubscriber<in Any>?) {
        val singleSubscriber = (t as SingleSubscriber<Any?>)
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "unsynced food definitions synced")
        val onError = OnSyncError(singleSubscriber)
        // Definitions without a remote id or with local changes
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.selectAll()
        queryBuilder.from("food_definition")
        queryBuilder.where("id")
        queryBuilder.isNull()
        queryBuilder.or("dirty")
        queryBuilder.equalTo(1)
        // Ordering by timestamp_edit sets the order in which the per-definition requests are built
        // and zipped.
        queryBuilder.orderBy("timestamp_edit")
        val query = queryBuilder.build()
        repository.find(query).flatMap(SendFoodDefinitionsAsPutRequests()).subscribe(onSuccess, onError)
    }

    /**
     * Maps the loaded list to one zipped Single with an entry per definition; branch order
     * matters, since a deleted dirty definition is deleted even when it still holds image bytes.
     */
    private inner class SendFoodDefinitionsAsPutRequests : Func1<List<FoodDefinition>, Single<*>> {
        override fun call(definitions: List<FoodDefinition>): Single<*> {
            val singles = ArrayList<Single<*>>()

            for (i in definitions.indices) {
                var request: Single<*>
                val definition = definitions[i]
                if (definition.deleted && definition.isDirty) {
                    // After the delete succeeds, the definition's existing remote id and url id
                    // are written back through updateRemoteIds.
                    request = requester .sendRequest(FoodDefinitionApiRequestDelete(definition))
                                        .flatMap { dataMapper.updateRemoteIds(definition, definition.remoteId, definition.urlId) }
                } else if (definition.imageBytes != null) {
                    val imageBitmap = BitmapFactory.decodeByteArray(definition.imageBytes, 0, definition.imageBytes!!.size)
                    request =   imageUploadRequester.uploadImage(imageBitmap).flatMap(UpdateLocalFoodDefinitionWithImageId(definition))
                } else {
                    request = sendDefinition(this@SendUnSyncedFoodDefinitions, definition)
                }
                @Suppress("UNCHECKED_CAST")
                val resumed = (request as Single<Any?>).onErrorResumeNext { Single.just(0) }
                singles.add(resumed)
            }
            return requester.zipSingles(singles)
        }
    }

    /**
     * Handles the image upload response: reads result.filename, stores it as the definition's
     * image and saves the definition locally. With other pending changes the whole definition is
     * then sent through sendDefinition; otherwise only an image PUT is sent and its response
     * handled by UpdateLocalFoodDefinitionWithRemoteId.
     */
    inner class UpdateLocalFoodDefinitionWithImageId(val definition: FoodDefinition) : Func1<HttpResponse, Single<*>> {
        override fun call(response: HttpResponse): Single<*>? {
            var request: Single<*>?
            try {
                val json = JSONObject(response.responseBody)
                val result = json.getJSONObject("result")
                val filename = result.getString("filename")
                definition.image = filename
                // Clearing imageBytes before the local update means a later run takes a non-image
                // branch instead of uploading the same image again.
                definition.imageBytes = null
                definition.hasImage = true
                if (definition.hasChanges) {
                    request = dataMapper.update(definition, definition.localId).flatMap { return@flatMap sendDefinition(this@SendUnSyncedFoodDefinitions, definition) }
                } else {
                    request = dataMapper.update(definition, definition.localId).flatMap {
                        val imageRequest = requester.buildRequestBody(definition)
                        requester.sendRequest(FoodDefinitionApiRequestPutImage(imageRequest)).flatMap(UpdateLocalFoodDefinitionWithRemoteId(definition))
                    }
                }
            } catch (e: JSONException) {
                // A response without the expected JSON drops the image: bytes are cleared,
                // hasImage becomes false and only the local row is updated, with no server request
                // for the definition on this run.
                Logger.log(e)
                definition.imageBytes = null
                definition.hasImage = false
                request = dataMapper.update(definition, definition.localId)
            }
            return request
        }
    }

    /**
     * Error handler for sendDefinition: an HttpError reporting not found or a custom error deletes
     * the local definition, and any other error is swallowed as 0.
     */
    inner class DeleteLocalDefinitionIfFatal(val definition: FoodDefinition) : Func1<Throwable, Single<*>> {
        override fun call(error: Throwable): Single<*> {
            // Only an HttpError can mark the local definition for removal.
            if (error is HttpError && error.isNotFoundOrCustomError) {
                return dataMapper.delete(definition)
            } else {
                return Single.just(0)
            }
        }
    }

    /**
     * Reads result.id and result.url_id from a PUT response and writes them onto the local
     * definition through updateRemoteIds.
     */
    inner class UpdateLocalFoodDefinitionWithRemoteId(val definition: FoodDefinition) : Func1<HttpResponse, Single<*>?> {
        override fun call(response: HttpResponse): Single<*>? {
            var remoteId: String?
            var remoteUrlId: String?
            try {
                val body = response.responseBody
                // The request URL and raw body are logged before parsing, so they appear in the
                // log even when parsing fails.
                Logger.log(response.requestUrl, "Request URL")
                Logger.log(body, "Response JSON")
                val result = JSONObject(body).getJSONObject("result")
                remoteId = result.getString("id")
                remoteUrlId = result.getString("url_id")
            } catch (e: JSONException) {
                Logger.log(e)
                return null
            }

            if (remoteId == null) {
                return dataMapper.delete(definition)
            } else {
                return dataMapper.updateRemoteIds(definition, remoteId, remoteUrlId)
            }
        }
    }

    companion object {
        @JvmStatic
        fun sendDefinition(definitions: SendUnSyncedFoodDefinitions, definition: FoodDefinition): Single<*> {
            val requestBody = definitions.requester.buildRequestBody(definition)
            val request = definitions.requester.sendRequest(FoodDefinitionApiRequestPut(requestBody)).flatMap(definitions.UpdateLocalFoodDefinitionWithRemoteId(definition))
            @Suppress("UNCHECKED_CAST")
            return (request as Single<Any?>).onErrorResumeNext { error ->
                definitions.DeleteLocalDefinitionIfFatal(definition).call(error) as Single<Any?>
            }
        }
    }
}
