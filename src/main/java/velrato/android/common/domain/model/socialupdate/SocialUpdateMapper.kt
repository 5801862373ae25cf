/*
 * Builds SocialUpdate entities from the API's JSON models and turns one entity into a row of the
 * "socialupdate" table. toEntity copies field by field, turning 1/0 numbers into booleans and
 * missing texts into "", and toEntities maps each model in list order. contentValuesFor writes
 * only part of the entity: title, text, message, url, video, and the YouTube and Vimeo ids, among
 * others, are not written.
 */
package velrato.android.common.domain.model.socialupdate

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import javax.inject.Inject

/** Maps social updates from their JSON models and to the rows of the "socialupdate" table. */
class SocialUpdateMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<SocialUpdateJsonModel, SocialUpdate> {

    /**
     * mainText takes main_text, else text, else "": with main_text null and text "Hi" it is "Hi".
     * Flags are true only when their number is exactly 1, so a comments_enabled other than 1 gives
     * false even though the property defaults to true.
     */
    override fun toEntity(jsonModel: SocialUpdateJsonModel): SocialUpdate = SocialUpdate(
        id = jsonModel.id,
        accountId = jsonModel.account_id,
        userId = jsonModel.user_id,
        username = jsonModel.username ?: "",
        avatarPath = jsonModel.avatar,
        isStaff = jsonModel.is_staff == 1,
        isMessage = jsonModel.is_message == 1,
        title = jsonModel.title,
        text = jsonModel.text,
        message = jsonModel.message,
        mainText = jsonModel.main_text ?: jsonModel.text ?: "",
        highlightedText = jsonModel.highlighted_text,
        url = jsonModel.url.orEmpty(),
        image = jsonModel.image,
        imageUrl = jsonModel.image_url,
        imageWidth = jsonModel.image_width,
        imageHeight = jsonModel.image_height,
        photoUrl = jsonModel.photo_url,
        videoUrl = jsonModel.video_url,
        youtubeId = jsonModel.youtube_id ?: "",
        vimeoId = jsonModel.vimeo_id ?: "",
        postedTimestamp = jsonModel.timestamp_posted,
        nrOfComments = jsonModel.nr_of_comments,
        likeCount = jsonModel.nr_of_likes,
        isLiked = jsonModel.liked == 1,
        commentsEnabled = jsonModel.comments_enabled == 1,
        workoutUpdateEntries = jsonModel.workout ?: emptyList()
    )

    override fun toEntities(jsonModels: List<SocialUpdateJsonModel>): List<SocialUpdate> = jsonModels.map { toEntity(it) }

    /**
     * The row of the "socialupdate" table (SocialUpdateTable's columns) for [socialUpdate]; a single update is stored
     * outside a stream's order (stream type and order 0).
     */
    fun contentValuesFor(socialUpdate: SocialUpdate): ContentValues = ContentValues().apply {
        put("stream_type", 0)
        put("update_order", 0)
        put("update_id", socialUpdate.id)
        put("user_id", socialUpdate.userId)
        put("user_avatar", socialUpdate.avatarPath.orEmpty())
        put("user_displayname", socialUpdate.username)
        // The message column holds mainText, not the message property.
        put("message", socialUpdate.mainText)
        // The image column holds imageUrl, not image.
        put("image", socialUpdate.imageUrl)
        put("image_width", socialUpdate.imageWidth)
        put("image_height", socialUpdate.imageHeight)
        put("timestamp", socialUpdate.postedTimestamp)
        // An unknown comment count is stored as 0.
        put("nr_comments", socialUpdate.nrOfComments ?: 0)
        put("nr_likes", socialUpdate.likeCount)
        put("user_liked", if (socialUpdate.isLiked) 1 else 0)
        put("comments_allowed", if (socialUpdate.commentsEnabled) 1 else 0)
        put("posted_by_employee", if (socialUpdate.isStaff) 1 else 0)
    }
}
