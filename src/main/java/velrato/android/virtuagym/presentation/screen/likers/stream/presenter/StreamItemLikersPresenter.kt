package velrato.android.virtuagym.presentation.screen.likers.stream.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import javax.inject.Inject
import rx.Single

class StreamItemLikersPresenter @Inject internal constructor() : UserListPresenter<StreamItemLikersPresenter.View>() {

    /**
     * Must be set before loadUsers, which reads the item type and id from it.
     */
    lateinit var view: View

    @Inject
    lateinit var socialUpdateRequester: SocialUpdateRequester

    @Inject
    lateinit var messageRequester: MessageRequester

    @Inject
    lateinit var mapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    override fun trackScreenView() {
        analyticsInteractor.logScreenView(AnalyticsScreen.STREAM_ITEM_LIKERS)
    }

    /**
     * page and pageSize pass unchanged to whichever requester matches the view's type. Both
     * requesters get the same item id.
     */
    override fun loadUsers(page: Int, pageSize: Int): Single<List<UserListItem>> {
        // The when is an expression, so every Type must have a branch here.
        val singleList = when (view.activityType) {
            StreamItemLikersActivity.Type.MESSAGE -> {
                messageRequester
                    .fetchLikers(view.itemId, page, pageSize)
            }

            StreamItemLikersActivity.Type.SOCIAL_UPDATE -> {
                socialUpdateRequester
                    .fetchLikers(view.itemId, page, pageSize)
            }
        }

        // Mapping runs only when the request emits; errors pass through unmapped.
        return singleList.map { userCompacts -> mapper.fromUserCompact(userCompacts) }
    }

    interface View : UserListPresenter.View {
        val activityType: StreamItemLikersActivity.Type

        val itemId: Int
    }
}
