/*
 * Carries user-list item clicks through one subject shared by every bus instance:
 * publishItemClicked emits, and subscribeOnItemClicked listens.
 */
package velrato.android.virtuagym.presentation.screen.userlist

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

class UserListBus @Inject constructor() : RxBus() {

    /**
     * The subject lives in the companion, so every bus instance shares one click stream.
     */
    companion object {
        val onItemClickedSubject: PublishSubject<UserListItem> = PublishSubject.create()
    }

    fun publishItemClicked(item: UserListItem) {
        onItemClickedSubject.onNext(item)
    }

    /**
     * Delegates to RxBus.subscribe; unsubscribing the returned Subscription stops delivery to that
     * action.
     */
    fun subscribeOnItemClicked(action: Action1<UserListItem>): Subscription {
        return subscribe(onItemClickedSubject, action)
    }
}
