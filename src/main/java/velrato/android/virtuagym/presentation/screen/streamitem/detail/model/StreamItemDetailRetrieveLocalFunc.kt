/*
 * Turns an optional locally stored social update into a list for the detail screen. The list holds
 * one item built with the same flags MergeIntoResult uses for its first item, or is empty when the
 * update is null.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import rx.functions.Func1

class StreamItemDetailRetrieveLocalFunc(val interactor: StreamItemDetailRetrieveInteractor) : Func1<SocialUpdate?, MutableList<StreamItem>> {
    override fun call(socialUpdate: SocialUpdate?): MutableList<StreamItem> {
        val streamItems = mutableListOf<StreamItem>()
        if (socialUpdate != null) {
            val streamItem = StreamItem(
                    socialUpdate,
                    false,
                    true,
                    true,
                    true
            )
            streamItems.add(streamItem)
        }
        return streamItems
    }
}
