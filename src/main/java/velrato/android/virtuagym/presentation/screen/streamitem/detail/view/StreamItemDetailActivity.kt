/*
 * Shows one stream item with its comments. Any item passed as JSON is shown at once, then loadItem
 * fetches the entity and its comments together and replaces the list. Posting a comment reloads
 * everything, and a failed like is put back. Each successful load stores the refreshed item as
 * JSON in the activity result.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import com.google.gson.Gson
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateApiRequestGet
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.CommentItemLikeFailureHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.MessageApiRequestGet
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_stream_item_detail.*
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * A message or social update with its comments; comments can be added and liked. The updated item
 * goes back to the caller as JSON.
 */
class StreamItemDetailActivity : BaseActivity(), StreamItemDetailAdapter.Listener {

    @Inject lateinit var interactor: StreamItemDetailRetrieveInteractor
    @Inject lateinit var navigator: Navigator

    /**
     * The adapter is created with this activity as its listener, so like and unlike taps on
     * comments arrive at onCommentLiked and onCommentUnliked.
     */
    private val adapter = StreamItemDetailAdapter(this)
    /**
     * Network requests are kept until onDestroy; the bus subscriptions are held apart so onPause
     * can drop only them.
     */
    private val subscriptions = CompositeSubscription()
    private val busSubscriptions = CompositeSubscription()

    /**
     * This is read from the intent on every access; a missing extra makes the cast to a non-null
     * type throw.
     */
    private val entityType: StreamItem.Type
        get() = intent.getSerializableExtra("extra_entity_type") as StreamItem.Type

    /**
     * Any Number is narrowed to Int, and a missing or non-numeric extra gives 0.
     */
    private val entityId: Int
        // openStreamItemDetail sends the update's Long id, openStreamItemMessage an Int.
        get() = (intent.extras?.get("extra_entity_id") as? Number)?.toInt() ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectStreamItemDetailActivity(this)
        setContentView(R.layout.activity_stream_item_detail)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        // The JSON extra is optional; without it the list stays empty until loadItem succeeds.
        intent.getStringExtra("extra_entity_json")?.let { json ->
            val streamItem = Gson().fromJson(json, StreamItem::class.java)
            interactor.streamItem = streamItem
            adapter.setItems(listOf(streamItem))
        }
        send_button.setOnClickListener { postComment() }
        // loadItem runs even when JSON was given, so the item shown first is replaced by the
        // fetched one on success.
        loadItem()
    }

    override fun onResume() {
        super.onResume()
        // The subscription is added on every resume and cleared on every pause, so only a visible
        // screen opens the profile of a tapped comment author.
        busSubscriptions.add(StreamItemDetailBus().subscribe(StreamItemDetailBus.userClickedSubject, Action1<Int> { userId ->
            navigator.openUserProfile(userId)
        }))
    }

    override fun onPause() {
        super.onPause()
        busSubscriptions.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here unsubscribes pending loads, posts and likes, so their callbacks no longer
        // reach the destroyed views.
        subscriptions.clear()
    }

    private fun loadItem() {
        // Both branches keep only the first fetched update; first() throws on an empty list, which
        // fails the Single and leads to the error toast.
        val update: Single<SocialUpdate> = when (entityType) {
            StreamItem.Type.MESSAGE -> interactor.socialUpdateRequester
                    .fetchSocialUpdates(MessageApiRequestGet(entityId))
                    .map { it.first() }
            StreamItem.Type.SOCIAL_UPDATE -> interactor.socialUpdateRequester
                    .fetchSocialUpdates(SocialUpdateApiRequestGet(entityId.toLong()))
                    .map { it.first() }
                    .flatMap(interactor.UpdateSocialUpdateLocally())
        }
        // zip waits for both the update and the comments; if either one fails, the whole load
        // fails and nothing in the list changes.
        subscriptions.add(Single.zip(update, interactor.commentRequester.fetchComments(entityType, entityId), interactor.MergeIntoResult())
                .subscribeOnIoObserveOnMain()
                .subscribe({ result ->
                    val streamItem = result.listItems.first() as StreamItem
                    interactor.streamItem = streamItem
                    adapter.setItems(result.listItems)
                    // This is evaluated again on every load, so the comment bar follows the
                    // fetched update's commentsEnabled flag.
                    comment_bar.visibility = if (result.socialUpdate.commentsEnabled) android.view.View.VISIBLE else android.view.View.GONE
                    // The result is overwritten after each successful load so the caller gets the
                    // latest item; if no load succeeds, no result is set here.
                    setResult(RESULT_OK, Intent().putExtra("extra_entity_json", Gson().toJson(streamItem)))
                }, {
                    Toast.makeText(this, R.string.error_no_network_connection, Toast.LENGTH_SHORT).show()
                }))
    }

    private fun postComment() {
        val text = comment_input.text.toString().trim()
        // Blank or whitespace-only input sends nothing.
        if (text.isEmpty()) {
            return
        }
        // The button is disabled until the request ends either way, which prevents the same text
        // from being posted twice.
        send_button.isEnabled = false
        subscriptions.add(interactor.commentRequester.postComment(entityType, entityId, text)
                .subscribeOnIoObserveOnMain()
                .subscribe({
                    send_button.isEnabled = true
                    comment_input.setText("")
                    // The list is reloaded rather than the comment being inserted locally, so both
                    // the comments and the counts come from the server.
                    loadItem()
                }, {
                    send_button.isEnabled = true
                    Toast.makeText(this, R.string.error_no_network_connection, Toast.LENGTH_SHORT).show()
                }))
    }

    override fun onCommentLiked(item: StreamItemDetailCommentItem) = sendCommentLike(item, true)

    override fun onCommentUnliked(item: StreamItemDetailCommentItem) = sendCommentLike(item, false)

    /**
     * A failed request puts the like state and count back.
     */
    private fun sendCommentLike(item: StreamItemDetailCommentItem, like: Boolean) {
        // Sets the state opposite to the value that was sent. For example, a failed like leaves
        // isLiked false and likeCount lowered by one, and a failed unlike leaves it true and
        // raised by one.
        val revert = {
            item.isLiked = !like
            item.likeCount += if (like) -1 else 1
            adapter.notifyDataSetChanged()
        }
        // revert is handed both to CommentItemLikeFailureHandler in the map and to the error
        // callback; the success callback does nothing.
        subscriptions.add(interactor.commentRequester.likeComment(item.commentId, like)
                .map(CommentItemLikeFailureHandler<ApiResponse, ApiResponse>(revert))
                .subscribeOnIoObserveOnMain()
                .subscribe({ }, { revert() }))
    }
}
