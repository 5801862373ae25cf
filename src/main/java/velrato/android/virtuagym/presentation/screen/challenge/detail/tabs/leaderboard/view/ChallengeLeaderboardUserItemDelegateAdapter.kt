/*
 * Creates user rows and binds a ChallengeLeaderboardUserItem into them. The holder brings its
 * injected image loader, navigator and user details, which supply the thumbnail, the profile click
 * and the check for the signed-in user.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_leaderboard_user_item.view.*

/**
 * A ranked user row; the signed-in user's row is bold, a click opens the user's profile.
 */
class ChallengeLeaderboardUserItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChallengeLeaderboardUserItemViewHolder(parent.inflate(R.layout.view_holder_leaderboard_user_item))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts assume the adapter sends only user items here. Any other type throws
        // ClassCastException.
        val viewHolder = holder as ChallengeLeaderboardUserItemViewHolder
        val userItem = item as ChallengeLeaderboardUserItem
        with(viewHolder.itemView) {
            // Rank 3 shows "3.". An unranked user gets an empty rank.
            rank.text = userItem.rank?.let { "$it." } ?: ""
            username.text = userItem.username
            // trim() drops the trailing space when the unit is empty, so "120 " becomes "120".
            value.text = "${userItem.value} ${userItem.valueUnit}".trim()
            // The typeface is set in both cases because holders are recycled and would otherwise
            // keep bold from an earlier user.
            username.setTypeface(null, if (userItem.userId == viewHolder.userDetails.userId) Typeface.BOLD else Typeface.NORMAL)
            viewHolder.imageLoader.loadThumb(userItem.imageUrl, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64).into(image)
            // The listener is replaced on every bind, so a recycled row opens the user it now
            // shows.
            setOnClickListener { viewHolder.navigator.openUserProfile(userItem.userId) }
        }
    }
}
