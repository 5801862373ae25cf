/*
 * Turns the parsed picture-upload response into a Single of Boolean. It reads the file name from
 * the JSON body, finds the selected coach client and hands it to MemberPictureOnApiResponseFunc,
 * mapping that step's result to true. Malformed JSON or missing keys are caught as JSONException
 * and turn into a Single of false.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger

import org.json.JSONException
import org.json.JSONObject

import rx.Single
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

class MemberPictureUploadResponseFunc(private val interactor: MemberPictureInteractor) : Func1<Any?, Single<*>> {

    override fun call(parsedResponse: Any?): Single<*> {

        var observable: Single<*>

        try {
            // Only JSONException is caught, so an input that is not an ApiResponse throws
            // ClassCastException out of call.
            val result = parsedResponse as ApiResponse
            val jsonResponseObject = JSONObject(result.responseBody)
            // The body must look like {"result":{"filename":"a.jpg"}}; a missing key makes
            // getJSONObject or getString throw JSONException, which the catch below handles.
            val resultObject = jsonResponseObject.getJSONObject("result")
            val filenameAndExtension = resultObject.getString("filename")
            Logger.log("Image file name : $filenameAndExtension")

            // Whatever the update or fallback Single emits is replaced by true, so callers learn
            // only that the chain completed.
            observable = interactor.coachClientRepository.findSelected().flatMap(MemberPictureOnApiResponseFunc(interactor, filenameAndExtension)).map { true }
        } catch (e: JSONException) {
            Logger.log(e)
            observable = ScalarSynchronousSingle.create(false)
        }

        return observable
    }
}
