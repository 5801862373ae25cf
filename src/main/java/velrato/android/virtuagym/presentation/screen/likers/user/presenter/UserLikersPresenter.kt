/*
 * Supplies the pages of users who liked a profile to the shared user list logic and logs the
 * screen view. The group id comes from the view, so the activity has to assign view before any
 * page is requested.
 */
package velrato.android.virtuagym.presentation.screen.likers.user.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.userprofile.request.UserProfileLikersApiRequestGet
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import javax.inject.Inject
import rx.Single

class UserLikersPresenter @Inject
constructor() : UserListPresenter<UserLikersPresenter.View>() {
    // Assigned by the owning activity in onCreate; as a lateinit, reading it before that throws.
    lateinit var view: View
    @Inject
    lateinit var userProfileRequester: UserProfileRequester
    @Inject
    lateinit var userListItemMapper: UserListItemMapper
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    interface View : UserListPresenter.View {
        val remoteGroupId: Int
    }

    // Requests one page of likers for the view's remoteGroupId, passing page and pageSize
    // unchanged, and maps each returned list of compact users into list items.
    override fun loadUsers(page: Int, pageSize: Int): Single<List<UserListItem>> {
        return userProfileRequester.getUserCompacts(
                UserProfileLikersApiRequestGet(view.remoteGroupId, page, pageSize)
        ).map { list -> userListItemMapper.fromUserCompact(list) }
    }

    override fun trackScreenView() {
        analyticsInteractor.logScreenView(AnalyticsScreen.USER_LIKERS)
    }
}
