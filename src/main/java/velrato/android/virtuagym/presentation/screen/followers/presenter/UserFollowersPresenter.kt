/*
 * Supplies pages of followers to the shared user list: loadUsers reads the group id from the
 * attached view, requests that page through the profile requester, and maps the response to list
 * items. trackScreenView logs the followers screen. The view must be attached before the first
 * load.
 */
package velrato.android.virtuagym.presentation.screen.followers.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.userprofile.request.UserProfileFollowersApiRequestGet
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter

import javax.inject.Inject

import rx.Single

class UserFollowersPresenter @Inject constructor() : UserListPresenter<UserFollowersPresenter.View>() {

    interface View : UserListPresenter.View {
        fun getGroupId(): Int
    }

    /**
     * The activity assigns this in onCreate. If loadUsers runs before that, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: UserFollowersPresenter.View

    @Inject lateinit var userProfileRequester: UserProfileRequester
    @Inject lateinit var userListItemMapper: UserListItemMapper
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * page and pageSize are passed to the request unchanged, so the base presenter decides how
     * pages are numbered.
     */
    override fun loadUsers(page: Int, pageSize: Int): Single<List<UserListItem>> {
        val groupId = view.getGroupId()
        return userProfileRequester.getUserCompacts(UserProfileFollowersApiRequestGet(groupId, page, pageSize))
                .map {
                    userListItemMapper.fromUserCompact(it)
                }
    }

    override fun trackScreenView() {
        analyticsInteractor.logScreenView(AnalyticsScreen.USER_FOLLOWERS)
    }

}
