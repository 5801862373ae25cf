package velrato.android.virtuagym.domain.model.challenge

import java.io.Serializable

/**
 * A challenge of the community; start and end are in seconds.
 */
data class Challenge(
    val id: Long,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val isPro: Boolean,
    val isJoined: Boolean,
    val isPersonal: Boolean,
    val isCancelled: Boolean,
    val hasLeaderboard: Boolean,
    val isJoinable: Boolean,
    val score: Double,
    val unit: String,
    val progress: Int,
    val rankedUserCount: Int?,
    val start: Long,
    val end: Long,
) : Serializable {

    private val nowInSeconds: Long
        get() = System.currentTimeMillis() / 1000

    val isLive: Boolean
        get() = nowInSeconds in start..end

    val isFinished: Boolean
        get() = nowInSeconds > end

    /** The seconds until the challenge ends; negative once it ended. */
    fun remainingTime(): Long = end - nowInSeconds

    /** The progress of the user in percent. */
    fun progress(): Int = progress

    fun joinable(): Boolean = isJoinable && !isFinished && !isCancelled
}
