/*
 * Applies fetched text to the interactor's current social update, storing it as translatedText
 * only when it differs from text, and returns that same object.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import rx.functions.Func1

class StreamItemDetailRetrieveRemoteFunc(val interactor: StreamItemDetailRetrieveInteractor) : Func1<String, SocialUpdate?> {
    override fun call(response: String): SocialUpdate? {
        val streamItem = interactor.streamItem
        // Throws if the interactor's streamItem has not been set.
        val socialUpdate = streamItem!!.socialUpdate
        // Keep the fetched text only when it differs from the current one
        if (response != socialUpdate.text) {
            socialUpdate.translatedText = response
        }
        return socialUpdate
    }
}
