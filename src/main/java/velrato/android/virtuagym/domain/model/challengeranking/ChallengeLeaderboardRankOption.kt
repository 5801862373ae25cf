package velrato.android.virtuagym.domain.model.challengeranking

/**
 * Which users the challenge leaderboard ranks: those still in progress or those who completed it.
 */
enum class ChallengeLeaderboardRankOption(val value: String) {
    RANKING_TYPE_IN_PROGRESS("in_progress"),
    RANKING_TYPE_COMPLETED("completed")
}
