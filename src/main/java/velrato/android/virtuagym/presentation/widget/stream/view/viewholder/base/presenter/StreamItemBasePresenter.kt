package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter

import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikeInteractor
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor
import javax.inject.Inject

/**
 * Handles the actions of one stream item: details, profile, likers and the like toggle.
 */
class StreamItemBasePresenter @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var likeInteractor: StreamItemLikeInteractor

    @Inject
    lateinit var likersInteractor: StreamItemLikersInteractor

    lateinit var view: View

    lateinit var streamItem: StreamItem

    fun showDetails() {
        if (streamItem.enableItemClick) {
            navigator.openStreamItemDetail(streamItem)
        }
    }

    fun showProfile() {
        if (streamItem.enableProfileClick) {
            navigator.openUserProfile(streamItem.socialUpdate.userId)
        }
    }

    fun showLikers() {
        navigator.openStreamItemDetail(streamItem)
    }

    fun toggleLiked() {
        if (streamItem.socialUpdate.isLiked) {
            view.showUnliked(streamItem)
        } else {
            view.showLiked(streamItem)
        }
    }

    /**
     * Shows the likers line only where the item asks for it and someone liked it.
     */
    fun refresh() {
        val likeCount = streamItem.socialUpdate.likeCount
        if (streamItem.showLikers && likeCount > 0) {
            view.setLikersText(likeCount.toString())
            view.showLikers()
        } else {
            view.hideLikers()
        }
    }

    interface View {
        fun showLikers()
        fun hideLikers()
        fun setLikersText(likersNames: String)
        fun setPostedTime(postedTimeText: String)
        fun showLikeError()
        fun showUnliked(streamItem: StreamItem)
        fun showLiked(streamItem: StreamItem)
        fun revertLikeState(streamItem: StreamItem)
        fun refreshLikeState(streamItem: StreamItem)
        fun showUnlikeError()
    }
}
