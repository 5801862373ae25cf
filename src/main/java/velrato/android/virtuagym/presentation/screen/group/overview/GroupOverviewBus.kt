package velrato.android.virtuagym.presentation.screen.group.overview

import velrato.android.common.data.RxBus
import velrato.android.common.domain.model.group.Group
import rx.subjects.PublishSubject
import javax.inject.Inject

class GroupOverviewBus @Inject constructor() : RxBus() {

    /**
     * Shared by all bus instances: a group row was tapped.
     */
    companion object {
        val groupClicked: PublishSubject<Group> = PublishSubject.create()
    }
}
