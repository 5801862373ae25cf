/*
 * Handles the actions of one stream row. The host sets view and streamItem before calling any
 * action, and the injected navigator opens the details, the profile or the likers screen.
 * toggleLiked flips the like flag and count on the item's social update at once and updates the
 * view before sending the request. A response that is no success, or a stream error, undoes both
 * and shows an error. refresh shows or hides the likers line from that same count, so it reflects
 * a like that is still in flight.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter

import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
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

    /**
     * Both lateinit properties throw UninitializedPropertyAccessException if an action runs before
     * the host sets them.
     */
    lateinit var view: View

    lateinit var streamItem: StreamItem

    fun showDetails() {
        // Clicks on items that disable them are ignored.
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
        val intent = Intent(navigator.activity, StreamItemLikersActivity::class.java)
        // The likers screen gets the social update's id as an Int, along with the type that says
        // which kind of entity the id belongs to.
        intent.putExtra(StreamItemLikersActivity.EXTRA_ENTITY_ID, streamItem.socialUpdate.id.toInt())
        intent.putExtra(StreamItemLikersActivity.EXTRA_ENTITY_TYPE, StreamItemLikersActivity.Type.SOCIAL_UPDATE)
        navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Shows the new like state at once and sends it; an answer that is no success puts the old state
     * back and shows the error.
     */
    fun toggleLiked() {
        // Captured in a local, so a late answer reverts this item even if streamItem is reassigned
        // in the meantime.
        val item = streamItem
        val update = item.socialUpdate
        // For an item that is liked with 5 likes, like is false and the count drops to 4; a
        // failure sets it back to liked with 5.
        val like = !update.isLiked
        setLiked(item, like)
        if (like) view.showLiked(item) else view.showUnliked(item)

        // Restores the old state and shows the error for the action that failed.
        fun revert() {
            setLiked(item, !like)
            view.revertLikeState(item)
            if (like) view.showLikeError() else view.showUnlikeError()
        }
        // A non-success response and an error on the stream both lead to revert; a success leaves
        // the optimistic state as it is.
        likeInteractor.execute(likeInteractor.socialUpdateRequester.like(update.id.toInt(), like)) {}
            .subscribe({ response -> if (!response.isSuccess()) revert() }, { revert() })
    }

    private fun setLiked(item: StreamItem, like: Boolean) {
        item.socialUpdate.isLiked = like
        // The count moves by exactly one in step with the flag.
        item.socialUpdate.likeCount += if (like) 1 else -1
    }

    /**
     * Shows the likers line only where the item asks for it and someone liked it.
     */
    fun refresh() {
        val likeCount = streamItem.socialUpdate.likeCount
        // With showLikers set, 0 likes hides the line and 3 likes shows it with the text "3".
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
