package velrato.android.common.domain.model.socialupdate

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import javax.inject.Inject

/** Maps social updates from their JSON models and to the rows of the "socialupdate" table. */
class SocialUpdateMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<SocialUpdateJsonModel, SocialUpdate> {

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

    /** The row of the "socialupdate" table for [socialUpdate]. */
    fun contentValuesFor(socialUpdate: SocialUpdate): ContentValues = ContentValues().apply {
        put("id", socialUpdate.id)
        put("account_id", socialUpdate.accountId)
        put("user_id", socialUpdate.userId)
        put("username", socialUpdate.username)
        put("avatar", socialUpdate.avatarPath)
        put("title", socialUpdate.title)
        put("text", socialUpdate.text)
        put("message", socialUpdate.message)
        put("url", socialUpdate.url)
        put("image_url", socialUpdate.imageUrl)
        put("timestamp_posted", socialUpdate.postedTimestamp)
        put("nr_of_comments", socialUpdate.nrOfComments)
        put("nr_of_likes", socialUpdate.likeCount)
        put("liked", if (socialUpdate.isLiked) 1 else 0)
    }
}
