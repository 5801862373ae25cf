/*
 * Shows a paged list of users for social search, either from a query search or from the current
 * user's followings. When `subscribe` runs, it listens on `SocialSearchBus` for query changes.
 * Each change stores the query, resets the view's pagination and reloads page 1. The base
 * `UserListPresenter` calls `loadUsers` for each page; the view's following-only flag picks which
 * requester to use, and the result is mapped into `UserListItem` values. The view must be assigned
 * before `subscribe`, because every later step reads it.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter

import androidx.annotation.StringRes
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.userfollowings.request.UserFollowingsApiRequestGet
import velrato.android.common.domain.api.userfollowings.requester.UserFollowingsRequester
import velrato.android.common.domain.api.usersearch.request.UserSearchApiRequestGet
import velrato.android.common.domain.api.usersearch.requester.UserSearchRequester
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class SearchUsersPresenter @Inject constructor() : UserListPresenter<SearchUsersPresenter.View>() {

    /**
     * Must be set before `subscribe`, `loadUsers`, `trackScreenView` or `showNoContentMessage`
     * runs, since each reads it. The fragment assigns it in `onViewCreated`.
     */
    lateinit var view: View

    @Inject
    lateinit var userSearchRequester: UserSearchRequester

    @Inject
    lateinit var userFollowingsRequester: UserFollowingsRequester

    @Inject
    lateinit var userListItemMapper: UserListItemMapper

    @Inject
    lateinit var socialSearchBus: SocialSearchBus

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Latest text from the search bus. It stays empty until the first emission, and only the
     * search branch and the no-content message read it.
     */
    private var query: String = ""

    /**
     * Holds only this class's bus subscription; subscriptions owned by the base class are released
     * by `super.unsubscribeAll()`.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override fun unsubscribeAll() {
        super.unsubscribeAll()
        // `clear()` rather than `unsubscribe()` keeps the composite usable, so the next
        // `subscribe` on resume can add to it again. After `unsubscribe()`, later adds would be
        // dropped at once.
        subscriptions.clear()
    }

    override fun subscribe() {
        // Every call adds a new bus subscription, so it must be paired with `unsubscribeAll`, as
        // the fragment does on resume and pause. Otherwise each query would be handled more than
        // once.
        subscriptions.add(socialSearchBus.subscribe(SocialSearchBus.sOnQueryChangedObservable, Action1<String> {
            query = it
            // A new query restarts paging from the first page
            view.resetPagination()
            loadPage(1)
        }))
        // Runs on every `subscribe`, so a screen view is logged on each resume.
        trackScreenView()
    }

    override fun loadUsers(page: Int, pageSize: Int): Single<List<UserListItem>> {
        // Following-only mode ignores `query` and asks for the followings of the user id held in
        // the requester's `userDetails`. Both branches parse the raw response into JSON models,
        // then map those to entities, each with its own requester's parser and mapper.
        val usersPerPage = if (view.isSearchingFollowingOnly()) {
            userFollowingsRequester.sendRequest(
                    UserFollowingsApiRequestGet(userFollowingsRequester.userDetails.userId, page, pageSize))
                    .map(ParseApiResponseToJsonModels(userFollowingsRequester.apiResponseParser))
                    .map(MapJsonModelsToEntities(userFollowingsRequester.userMapper))
        } else {
            userSearchRequester.sendRequest(UserSearchApiRequestGet(query, page, pageSize))
                    .map(ParseApiResponseToJsonModels(userSearchRequester.apiResponseParser))
                    .map(MapJsonModelsToEntities(userSearchRequester.userMapper))
        }

        // Converts the entity result into the `UserListItem` list that the base presenter passes
        // on to the view.
        return usersPerPage.map { userListItemMapper.fromUserCompact(it) }
    }

    override fun trackScreenView() {
        // `SearchUsersActivity` sets this flag to true. In any host that leaves it unset, the
        // fragment returns false and nothing is logged here.
        if (view.isInFragmentWrapper()) {
            analyticsInteractor.logScreenView(AnalyticsScreen.SEARCH_USERS)
        }
    }

    /**
     * Extends the base view contract with the two mode flags, which the fragment reads from its
     * arguments, and a way to set the no-content text.
     */
    interface View : UserListPresenter.View {
        fun isSearchingFollowingOnly(): Boolean
        fun isInFragmentWrapper(): Boolean
        fun showNoContentText(@StringRes textRes: Int)
    }

    override fun showNoContentMessage() {
        // The base behaviour runs first, then the text is chosen. With no query yet, the general
        // members text is shown; after a search, the search-specific text is shown.
        super.showNoContentMessage()

        if (query.isEmpty()) {
            view.showNoContentText(R.string.members_no_content)
        } else {
            view.showNoContentText(R.string.social_search_members_no_content)
        }
    }
}
