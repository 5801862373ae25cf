/*
 * Binds one comment row of a stream item detail list. The delegate inflates the row, and each bind
 * fills avatar, name, relative time, staff label, report menu, comment text and like state from a
 * StreamItemDetailCommentItem. Each view holder injects its collaborators when it is built and
 * keeps the bound item in a mutable field, which the click handlers read when clicked. A blocked
 * comment gets a neutral avatar and placeholder text, and its like controls are hidden. Tapping
 * the like area changes the item's like flag and count in place, animates, and then tells the
 * listener.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.view

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.Helpers

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.view_holder_comment_list_item.view.*

import javax.inject.Inject

@Suppress("MagicNumber")
class StreamItemDetailCommentItemDelegateAdapter(val listener: StreamItemDetailAdapter.Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return StreamItemDetailCommentItemViewHolder(Helpers.inflate(parent, R.layout.view_holder_comment_list_item))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These casts throw if this delegate is handed a holder it did not create or an item that
        // is not a comment, so the dispatching adapter must route by view type.
        holder as StreamItemDetailCommentItemViewHolder
        val commentItem = item as StreamItemDetailCommentItem
        // The item is stored before any listener is set, and the lambdas below read holder.item at
        // click time, so a recycled holder acts on whatever comment it was last bound to.
        holder.item = commentItem

        if (!commentItem.isBlocked) {
            holder.imageLoader.loadThumb(commentItem.avatar, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64).centerCrop().into(holder.itemView.user_profile_image)
        } else {
            holder.itemView.user_profile_image.setImageResource(R.drawable.ic_gender_neutral)
        }
        // An empty name is shown as "-", so "" becomes "-" while "Ann" stays "Ann".
        holder.itemView.username.text = holder.item.userName.run { if (isEmpty()) "-" else this }
        // The timestamp is stored in seconds
        holder.itemView.posted_time.text = DateUtils.getRelativeTimeSpanString(holder.item.timestamp * 1000L, System.currentTimeMillis(), 0L, DateUtils.FORMAT_ABBREV_RELATIVE)

        if (holder.item.isStaff) {
            // The drawable is used only to turn the accent color into a faint, mostly transparent
            // variant for the label tint.
            val staffLabelFilterColor = ColorDrawable(holder.accentColor.color)
            staffLabelFilterColor.alpha = 50 // 0.2 of 255
            holder.itemView.staff_label.backgroundTintList = ColorStateList.valueOf(staffLabelFilterColor.color)
            Helpers.visible(holder.itemView.staff_label)
        } else {
            Helpers.gone(holder.itemView.staff_label)
        }

        // Comments by the local member get no menu. For anyone else, a debounced tap opens a popup
        // whose only action reports this comment.
        if (holder.item.userId == holder.userDetails.localMemberId) {
            Helpers.gone(holder.itemView.menu_icon)
        } else {
            Helpers.visible(holder.itemView.menu_icon)
            Helpers.setOnClickDebouncedListener(holder.itemView.menu_icon) {
                PopupMenu(holder.itemView.context, holder.itemView.menu_icon).also {
                    it.menuInflater.inflate(R.menu.menu_report_item, it.menu)
                    it.menu.findItem(R.id.menu_report).isVisible = true
                    it.setOnMenuItemClickListener {
                        // Any menu item click reports the comment, and holder.item is read at that
                        // moment, so the report goes to the comment currently bound.
                        holder.reportPresenter.report(ReportPresenter.Type.COMMENT, holder.item.commentId)

                        // Returning true marks the click as handled.
                        return@setOnMenuItemClickListener true
                    }
                }.show()
            }
        }

        // Both branches set the text and its style, because a recycled holder may still carry the
        // italic style from an earlier blocked comment.
        val commentTextStyle = if (!holder.item.isBlocked) {
            holder.itemView.comment.text = holder.item.text
            Typeface.NORMAL
        } else {
            holder.itemView.comment.text = holder.itemView.context.getString(R.string.user_content_is_blocked)
            Typeface.ITALIC
        }
        Helpers.setTypefaceStyle(holder.itemView.comment, commentTextStyle)

        if (!holder.item.isBlocked) {
            Helpers.visible(holder.itemView.like_touch_area)
            Helpers.visible(holder.itemView.like_icon)
            Helpers.visible(holder.itemView.state_liked)
            Helpers.visible(holder.itemView.number_of_likes)
            // A duration of 0 snaps the liked marker to its state on bind, so scrolling never
            // replays the animation.
            if (holder.item.isLiked) {
                holder.animateLikeIn(0L)
            } else {
                holder.animateLikeOut(0L)
            }
            holder.updateLikeCount()
        } else {
            Helpers.gone(holder.itemView.like_touch_area)
            Helpers.gone(holder.itemView.like_icon)
            Helpers.gone(holder.itemView.state_liked)
            Helpers.gone(holder.itemView.number_of_likes)
        }

        // Profile taps publish the user id on the shared bus subject only when the user has no
        // coaching features and the club does not hide profiles.
        if (!holder.userDetails.hasCoachingFeatures && !holder.clubFeatures.hidesUserProfiles()) {
            holder.itemView.user_profile_image.setOnClickListener { StreamItemDetailBus.userClickedSubject.onNext(holder.item.userId) }
            holder.itemView.username.setOnClickListener { StreamItemDetailBus.userClickedSubject.onNext(holder.item.userId) }
        }

        // The like is updated before the listener is told. The decrement is guarded, so unliking
        // an item whose count is already 0 leaves it at 0 instead of going to -1.
        holder.itemView.like_touch_area.setOnClickListener {
            if (holder.item.isLiked) {
                holder.item.isLiked = false
                if (holder.item.likeCount > 0) {
                    holder.item.likeCount--
                }
                holder.animateLikeOut(160L)
                holder.updateLikeCount()
                listener.onCommentUnliked(holder.item)
            } else {
                holder.item.isLiked = true
                holder.item.likeCount++
                holder.animateLikeIn(160L)
                holder.updateLikeCount()
                listener.onCommentLiked(holder.item)
            }
        }
    }

    inner class StreamItemDetailCommentItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject lateinit var streamItemDetailBus: StreamItemDetailBus
        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var userDetails: UserDetails
        @Inject lateinit var clubFeatures: ClubFeatures
        @Inject lateinit var accentColor: AccentColor
        @Inject lateinit var reportPresenter: ReportPresenter

        /**
         * onBindViewHolder sets this before any method that reads it runs. Reading it earlier
         * throws UninitializedPropertyAccessException.
         */
        lateinit var item: StreamItemDetailCommentItem

        init {
            // Injection runs in the constructor, so every injected field is ready before the first
            // bind.
            Injector.getViewComponent(view).injectStreamItemDetailCommentItemViewHolder(this)
        }

        /**
         * The count text is not observed, so this must be called after each change to likeCount.
         */
        fun updateLikeCount() {
            itemView.number_of_likes.text = item.likeCount.toString()
        }

        fun animateLikeIn(animationDuration: Long) {
            // Stopping all currently running animations, so we can start clean and have no issues
            itemView.state_liked.clearAnimation()

            // We animate 'in' with a bouncy overshoot
            itemView.state_liked.run {
                // An overshoot tension of 4 makes the marker grow past full size before it settles
                // at scale 1. The property animator starts on its own, without a start call.
                animate().setInterpolator(OvershootInterpolator(4f))
                        .scaleX(1f)
                        .scaleY(1f)
                        .apply { duration = animationDuration }
            }
        }

        fun animateLikeOut(animationDuration: Long) {
            // Stopping all currently running animations, so we can start clean and have no issues
            itemView.state_liked.clearAnimation()

            // When our state is due to disappearing, and it's not already animated out
            itemView.state_liked.run {
                // A marker already at scale 0 is left alone, so unliked rows do not restart the
                // shrink animation on every bind.
                if (scaleX != 0f) {
                    animate().setInterpolator(AccelerateInterpolator(1.2f))
                            .scaleX(0f)
                            .scaleY(0f)
                            .apply { duration = animationDuration }
                }
            }
        }
    }
}
