/*
 * Binds the leaderboard header row, which holds a spinner listing the rank options by their string
 * resources and an optional block showing the current user's rank, avatar, name and value. Each
 * bind builds a fresh spinner adapter from headerItem.rankOptions. Spinner positions therefore
 * match indexes in that list, and the selection callback relies on this to map a position back to
 * an option. A changed option is reported through headerItem.onRankTypeChangedListener.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_leaderboard_header_item.view.*

class ChallengeLeaderboardHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = Helpers.inflate(parent, R.layout.view_holder_leaderboard_header_item)
        return ChallengeLeaderboardHeaderItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ChallengeLeaderboardHeaderItemViewHolder
        val headerItem = item as ChallengeLeaderboardHeaderItem

        val rankOptionsStrings = headerItem.rankOptions.map { rankOption ->
            viewHolder.itemView.resources.getString(rankOption.textResId)
        }

        // One layout serves both the closed spinner and its drop-down rows, and the spinner
        // background is then tinted with the injected accent color.
        val spinnerAdapter = ArrayAdapter<String>(viewHolder.itemView.context, R.layout.view_holder_spinner_item_challenge_ranking, rankOptionsStrings)
        spinnerAdapter.setDropDownViewResource(R.layout.view_holder_spinner_item_challenge_ranking)
        viewHolder.itemView.challenge_ranks.adapter = spinnerAdapter
        Helpers.tint(viewHolder.itemView.challenge_ranks.background, viewHolder.accentColor.color)

        // Inside run, imageUrl, username, value and valueUnit are read from userItem; with no
        // userItem, this whole block is skipped.
        headerItem.userItem?.run {
            val rank = headerItem.userItem?.rank
            // A null rank is shown as 100+; otherwise, for example, rank 7 is shown as 7 followed
            // by a period.
            val textRank = if (rank != null) {
                "${rank}."
            } else {
                "100+"
            }
            viewHolder.itemView.rank.text = textRank
            Helpers.visible(viewHolder.itemView.rank)
            viewHolder.imageLoader.loadThumb(imageUrl, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64)
                .placeholder(R.drawable.ic_gender_neutral)
                .into(viewHolder.itemView.image)
            viewHolder.itemView.username.text = username
            // The value line is set and shown only when both value and unit are non-blank, for
            // example 12 and km give 12 km.
            if (value.isNotBlank() && valueUnit.isNotBlank()) {
                viewHolder.itemView.value.text = "$value $valueUnit"
                Helpers.visible(viewHolder.itemView.value)
            }
        }

        // The user header and divider show only when there is a userItem and one of two cases
        // holds: in-progress is selected with showUserPosition false, or completed is selected
        // with showUserPosition true. Every other option hides them.
        val showUserItemHeader = if (headerItem.userItem == null) {
            false
        } else {
            when (headerItem.selectedOption) {
                ChallengeLeaderboardRankOption.RANKING_TYPE_IN_PROGRESS -> !headerItem.showUserPosition
                ChallengeLeaderboardRankOption.RANKING_TYPE_COMPLETED -> headerItem.showUserPosition
                else -> false
            }
        }
        if (showUserItemHeader) {
            Helpers.visible(viewHolder.itemView.user_rank_position_header)
            Helpers.visible(viewHolder.itemView.divider)
        } else {
            Helpers.gone(viewHolder.itemView.user_rank_position_header)
            Helpers.gone(viewHolder.itemView.divider)
        }

        // One listener serves both touches and selections, and it maps a selected position back
        // through rankOptions.
        val spinnerInteractionListener = SpinnerInteractionListener(object : SpinnerInteractionListener.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                headerItem.onRankTypeChangedListener?.onRankTypeChanged(headerItem.rankOptions[position])
            }
        })

        // Falls back to the first option when the selected option is not in the list
        val selectedRankIndex = Math.max(headerItem.rankOptions.indexOf(headerItem.selectedOption), 0)
        // For example, a selectedOption missing from rankOptions gives indexOf -1, which max turns
        // into index 0.
        viewHolder.itemView.challenge_ranks.apply {
            setSelection(selectedRankIndex)
            setOnTouchListener(spinnerInteractionListener)
            onItemSelectedListener = spinnerInteractionListener
        }
    }
}
