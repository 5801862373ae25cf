/*
 * Holds a leaderboard user row and injects, once per holder, the image loader, navigator and user
 * details that binding uses.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class ChallengeLeaderboardUserItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails

    /**
     * Injection runs at construction, so the fields are ready before the first bind.
     */
    init {
        Injector.getViewComponent(itemView).injectChallengeLeaderboardUserItemViewHolder(this)
    }
}
