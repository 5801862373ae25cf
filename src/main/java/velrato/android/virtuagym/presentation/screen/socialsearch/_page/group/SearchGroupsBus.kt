/*
 * Group-row clicks go onto a subject held in the companion, so every bus instance feeds one shared
 * click stream.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.group

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import rx.subjects.PublishSubject
import javax.inject.Inject

class SearchGroupsBus @Inject constructor() : RxBus() {

    companion object {
        val sSearchGroupsItemClickedObservable: PublishSubject<SearchGroupsItem> = PublishSubject.create()
    }

    fun publishGroupClickedEvent(item: SearchGroupsItem) {
        // A PublishSubject delivers only to current subscribers, so a click sent while nobody
        // listens is lost.
        sSearchGroupsItemClickedObservable.onNext(item)
    }
}
