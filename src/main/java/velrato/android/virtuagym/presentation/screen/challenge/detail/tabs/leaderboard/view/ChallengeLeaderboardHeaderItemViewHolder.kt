/*
 * Holder for the header row that fills its ImageLoader and AccentColor fields from the view
 * component found through its item view, and declares the callback interface for a changed rank
 * option.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import javax.inject.Inject

class ChallengeLeaderboardHeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var accentColor: AccentColor

    interface OnLeaderboardRankTypeChangedListener {
        fun onRankTypeChanged(rankOption: ChallengeLeaderboardRankOption)
    }

    /**
     * Injecting in init makes both lateinit fields ready before any bind, since reading them
     * before injection would throw.
     */
    init {
        Injector.getViewComponent(itemView).injectChallengeLeaderboardHeaderItemViewHolder(this)
    }
}
