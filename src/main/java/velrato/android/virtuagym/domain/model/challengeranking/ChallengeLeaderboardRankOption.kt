package velrato.android.virtuagym.domain.model.challengeranking

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The rankings a challenge leaderboard can show; apiValue is the ranking type sent to the server.
 */
enum class ChallengeLeaderboardRankOption(val apiValue: String, @StringRes val textResId: Int) {
    RANKING_TYPE_IN_PROGRESS("in_progress", R.string.challenge_ranking_in_progress),
    RANKING_TYPE_BUDDIES_PROGRESS("buddies_progress", R.string.challenge_ranking_buddies_progress),
    RANKING_TYPE_COMPLETED("completed", R.string.challenge_ranking_completed)
}
