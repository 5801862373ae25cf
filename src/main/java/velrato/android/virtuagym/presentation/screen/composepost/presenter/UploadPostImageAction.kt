/*
 * Handles the image upload response: it stores the returned filename on the presenter and then
 * posts the message, so the post includes the image.
 */
package velrato.android.virtuagym.presentation.screen.composepost.presenter

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger

import org.json.JSONException
import org.json.JSONObject

import rx.functions.Action1

class UploadPostImageAction(
        private val presenter: ComposePostPresenter
) : Action1<Any> {

    override fun call(apiResponse: Any) {
        try {
            // Expects a body shaped like {"result": {"filename": ...}}. A malformed body shows an
            // upload error, and the post is never sent.
            val jsonObject = JSONObject((apiResponse as ApiResponse).responseBody).getJSONObject("result")
            presenter.imageFilename = jsonObject.getString("filename")
            presenter.postMessage()
        } catch (e: JSONException) {
            Logger.log(e)
            presenter.view.showUploadError()
        }

    }
}
