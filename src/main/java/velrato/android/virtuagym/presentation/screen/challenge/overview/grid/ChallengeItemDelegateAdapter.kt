/*
 * Binds one challenge grid cell: thumbnail, pro badge, time left, name, click handler, and a
 * progress bar with its overlay. It can size cells as a square fraction of the parent's width.
 * Each bind first stops the holder's old countdown, then swaps in the new challenge. It remembers
 * whether the holder was empty or already showed the same challenge id. That flag decides whether
 * a progress change animates or simply jumps.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.animation.ProgressBarAnimation
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_challenge_grid_item.view.*
import kotlin.math.ceil

/**
 * itemWidth is a fraction of the parent's width, and null leaves the layout size untouched.
 */
class ChallengeItemDelegateAdapter(
        private val itemWidth: Float?,
        private val onItemClick: (Challenge) -> Unit) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = Helpers.inflate(parent, R.layout.view_holder_challenge_grid_item)
        // Makes a square cell. For example, 0.5 with a parent measured at 1080 px gives 540 × 540.
        // If the parent has not been measured yet, measuredWidth is 0 and so is the cell.
        itemWidth?.let { division ->
            val newItemWidth = (division * parent.measuredWidth).toInt()

            val layoutParams = view.layoutParams
            layoutParams.width = newItemWidth
            layoutParams.height = newItemWidth
        }

        return ChallengeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ChallengeViewHolder
        val challengeItem = item as ChallengeItem
        val onChallengeClick = onItemClick

        // A recycled holder may still be running a countdown for its previous challenge, so it is
        // stopped before rebinding.
        holder.unsubscribeCountdown()

        // Must be computed before holder.challenge is overwritten. It is true for a fresh holder
        // or a rebind of the same challenge id. A null challenge on the item throws here.
        val isSameChallengeHolder = !holder.hasChallenge || holder.challenge.id == challengeItem.challenge!!.id
        holder.challenge = challengeItem.challenge!!
        val challenge = holder.challenge!!

        holder.imageLoader
                .loadThumb(challenge.imageUrl, ImageQualityPath.CHALLENGE_THUMB_600_600)
                .centerCrop()
                .into(holder.itemView.background_picture)

        if (challenge.isPro) {
            Helpers.visible(holder.itemView.pro_icon)
        } else {
            Helpers.gone(holder.itemView.pro_icon)
        }

        // Divided by 3600 below to get hours, so this value is in seconds, and anything under one
        // second counts as ended.
        val remainingTime = challenge.remainingTime()
        if (remainingTime < 1) {
            // Challenge Ended
            holder.hideCountdownText()
        } else {
            // Rounded up in both steps. For example, 90000 s gives 25 h, which is more than 24, so
            // 2 days are shown. 86400 s gives exactly 24 h and takes the countdown branch instead.
            val timeLeft = ceil(remainingTime / 3600F).toInt() // in Hours
            if (timeLeft > 24) {
                val daysLeft = ceil(timeLeft / 24F).toInt()
                Helpers.visible(holder.itemView.text_left)
                holder.itemView.text_left.text = holder.itemView.resources.getQuantityString(R.plurals.x_days_left, daysLeft, daysLeft)
            } else {
                // A countdown starts only when the holder has no live subscription.
                if (holder.subscription == null) {
                    holder.startRemainingTimeCountdown()
                }
            }
        }

        holder.itemView.challenge_name.text = challenge.name
        // Reads holder.challenge when clicked, not when bound, so the click reports whichever
        // challenge the holder currently shows.
        holder.itemView.setOnClickListener { onChallengeClick(holder.challenge!!) }

        // Progress appears only when the challenge is joined and the item asks for the joined
        // state; otherwise the bar is hidden and a text gradient overlay is used.
        if (challenge.isJoined && challengeItem.showJoinedState) {
            val challengeProgress = challenge.progress()
            holder.itemView.challenge_progress_bar.let {
                var adjustedProgress = 0

                // Show at least 8% once there is any progress, so that 0% and >0% can be told apart.
                if (challengeProgress > 0) {
                    // For example, progress 3 shows as 8, 0 stays 0, and 50 stays 50.
                    adjustedProgress = Math.max(challengeProgress, 8)
                }

                val buttonProgress = it.progress
                // Animating only for the same challenge avoids sliding from another challenge's
                // leftover bar value when a holder is recycled; in that case the value is set
                // directly.
                if (isSameChallengeHolder && adjustedProgress != buttonProgress) {
                    // Use an animation to indicate progress
                    val buttonProgressAnimation = ProgressBarAnimation(
                        it, buttonProgress, adjustedProgress,
                        it.secondaryProgress, 0f
                    )
                    // The animation runs for 300 ms.
                    buttonProgressAnimation.duration = 300
                    it.startAnimation(buttonProgressAnimation)
                } else {
                    it.progress = adjustedProgress
                }
            }

            Helpers.visible(holder.itemView.challenge_progress_bar)
            holder.itemView.overlay_image.setImageDrawable(ResourcesCompat.getDrawable(holder.itemView.resources, R.drawable.diary_item_overlay, null))
        } else {
            Helpers.gone(holder.itemView.challenge_progress_bar)
            holder.itemView.overlay_image.setImageDrawable(ResourcesCompat.getDrawable(holder.itemView.resources, R.drawable.ic_gradient_under_text_view, null))
        }
    }
}
