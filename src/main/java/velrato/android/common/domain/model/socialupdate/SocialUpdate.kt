/*
 * Holds one activity-stream post in mutable properties that all have defaults, so it can be built
 * with named arguments or filled in step by step, and subclasses may extend it. The comment count
 * is kept nullable, with a non-null view over it.
 */
package velrato.android.common.domain.model.socialupdate

import velrato.android.common.domain.api.socialupdate.jsonmodel.ActivityPreview

/** A post in the activity stream (a user's update, a message or a workout). */
open class SocialUpdate(
    var id: Long = 0,
    var accountId: Int = 0,
    var userId: Int = 0,
    var username: String = "",
    var avatarPath: String? = null,
    var isStaff: Boolean = false,
    var isMessage: Boolean = false,
    var title: String? = null,
    var text: String? = null,
    var message: String? = null,
    var mainText: String = "",
    var highlightedText: String? = null,
    var url: String? = null,
    var image: String? = null,
    var imageUrl: String? = null,
    var imageWidth: Int = 0,
    var imageHeight: Int = 0,
    var photoUrl: String? = null,
    var videoUrl: String? = null,
    var youtubeId: String = "",
    var vimeoId: String = "",
    var postedTimestamp: Long = 0,
    var nrOfComments: Int? = null,
    var likeCount: Int = 0,
    var isLiked: Boolean = false,
    var commentsEnabled: Boolean = true,
    var workoutUpdateEntries: List<ActivityPreview> = emptyList()
) {
    /** The translation of [text], when the user asked for one. */
    var translatedText: String? = null

    /**
     * Reads an unknown count (null) as 0. A write stores the value, so the count is no longer null
     * afterwards.
     */
    var commentCount: Int
        get() = nrOfComments ?: 0
        set(value) {
            nrOfComments = value
        }

    /**
     * False for 0 comments and for an unknown count alike.
     */
    val hasComments: Boolean
        get() = commentCount > 0
}
