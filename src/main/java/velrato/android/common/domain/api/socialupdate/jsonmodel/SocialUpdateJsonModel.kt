/*
 * Holds one stream item as LoganSquare maps it from the API. Each @JsonField property takes the
 * JSON key of the same name, so the snake_case names must match the payload exactly. Flags such as
 * is_staff, is_message and liked are Ints, not Booleans, and keep whatever number arrives.
 */
package velrato.android.common.domain.api.socialupdate.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A social update (stream item) as the API sends it. */
@JsonObject
class SocialUpdateJsonModel : JsonModel {
    @JsonField var id: Long = 0
    @JsonField var account_id: Int = 0
    @JsonField var user_id: Int = 0
    @JsonField var username: String? = null
    @JsonField var avatar: String? = null
    @JsonField var is_staff: Int = 0
    @JsonField var is_message: Int = 0
    @JsonField var title: String? = null
    @JsonField var text: String? = null
    @JsonField var message: String? = null
    @JsonField var main_text: String? = null
    @JsonField var highlighted_text: String? = null
    @JsonField var url: String? = null
    @JsonField var image: String? = null
    @JsonField var image_url: String? = null
    @JsonField var image_width: Int = 0
    @JsonField var image_height: Int = 0
    @JsonField var photo_url: String? = null
    @JsonField var video_url: String? = null
    @JsonField var youtube_id: String? = null
    @JsonField var vimeo_id: String? = null
    @JsonField var timestamp_posted: Long = 0
    /**
     * nr_of_comments is nullable, unlike nr_of_likes, so a null or missing count stays null
     * instead of becoming 0.
     */
    @JsonField var nr_of_comments: Int? = null
    @JsonField var nr_of_likes: Int = 0
    @JsonField var liked: Int = 0
    /**
     * Defaults to 1, so an item whose JSON lacks this key keeps that value instead of 0.
     */
    @JsonField var comments_enabled: Int = 1
    @JsonField var workout: List<ActivityPreview>? = null
}
