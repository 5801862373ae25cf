package velrato.android.virtuagym.presentation.screen.group.detail

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupHeaderItem
import rx.subjects.PublishSubject
import javax.inject.Inject

class GroupDetailBus @Inject constructor() : RxBus() {

    /**
     * Shared by all bus instances: the member pictures of the header were tapped.
     */
    companion object {
        val memberImagesClicked: PublishSubject<GroupHeaderItem> = PublishSubject.create()
    }
}
