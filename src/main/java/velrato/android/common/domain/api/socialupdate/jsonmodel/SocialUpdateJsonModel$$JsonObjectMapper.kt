/*
 * Reads and writes SocialUpdateJsonModel with Jackson's streaming API for LoganSquare. parse
 * checks for an object and passes each key and its value to parseField, which assigns scalar
 * properties directly and builds the "workout" list. It does this by running the shared
 * ActivityPreview mapper over each array element. serialize writes the numeric properties every
 * time. It omits null strings, a null nr_of_comments and a null workout, so a round trip keeps
 * those properties null.
 */
package velrato.android.common.domain.api.socialupdate.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `SocialUpdateJsonModel$$JsonObjectMapper` : JsonMapper<SocialUpdateJsonModel>() {
    override fun parse(parser: JsonParser): SocialUpdateJsonModel? {
        val `object` = SocialUpdateJsonModel()
        // The parser may not be positioned yet when this mapper is the entry point, so it is moved
        // onto the first token.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        // Anything other than an object is skipped whole, and null is returned instead of a partly
        // filled model.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // The loop ends on this object's closing brace. Each pass reads a name and steps onto its
        // value.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            // This skips any nested object or array that parseField left unread, such as one under
            // an unknown key. After a workout array, the current token is END_ARRAY, so nothing
            // more is skipped.
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: SocialUpdateJsonModel, fieldName: String?, parser: JsonParser) {
        // Numeric keys use valueAsInt or valueAsLong, which yield 0 for a JSON null or a
        // non-numeric value. The one exception is nr_of_comments, which becomes null for an
        // explicit JSON null. String keys become null for a JSON null. Unknown keys match no
        // branch.
        when (fieldName) {
            "id" -> `object`.id = parser.valueAsLong
            "account_id" -> `object`.account_id = parser.valueAsInt
            "user_id" -> `object`.user_id = parser.valueAsInt
            "username" -> `object`.username = parser.getValueAsString(null)
            "avatar" -> `object`.avatar = parser.getValueAsString(null)
            "is_staff" -> `object`.is_staff = parser.valueAsInt
            "is_message" -> `object`.is_message = parser.valueAsInt
            "title" -> `object`.title = parser.getValueAsString(null)
            "text" -> `object`.text = parser.getValueAsString(null)
            "message" -> `object`.message = parser.getValueAsString(null)
            "main_text" -> `object`.main_text = parser.getValueAsString(null)
            "highlighted_text" -> `object`.highlighted_text = parser.getValueAsString(null)
            "url" -> `object`.url = parser.getValueAsString(null)
            "image" -> `object`.image = parser.getValueAsString(null)
            "image_url" -> `object`.image_url = parser.getValueAsString(null)
            "image_width" -> `object`.image_width = parser.valueAsInt
            "image_height" -> `object`.image_height = parser.valueAsInt
            "photo_url" -> `object`.photo_url = parser.getValueAsString(null)
            "video_url" -> `object`.video_url = parser.getValueAsString(null)
            "youtube_id" -> `object`.youtube_id = parser.getValueAsString(null)
            "vimeo_id" -> `object`.vimeo_id = parser.getValueAsString(null)
            "timestamp_posted" -> `object`.timestamp_posted = parser.valueAsLong
            "nr_of_comments" -> `object`.nr_of_comments = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsInt
            "nr_of_likes" -> `object`.nr_of_likes = parser.valueAsInt
            "liked" -> `object`.liked = parser.valueAsInt
            "comments_enabled" -> `object`.comments_enabled = parser.valueAsInt
            "workout" -> {
                // Only an array produces a list. Any other value, including null or an object,
                // sets workout to null, and the skip in parse then consumes an object value.
                if (parser.currentToken() == JsonToken.START_ARRAY) {
                    val collection = ArrayList<ActivityPreview>()
                    // Each element is parsed from its own first token. The preview mapper stops on
                    // the element's END_OBJECT, so the next nextToken reaches the following
                    // element or the closing bracket.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        // Elements that are not objects come back null and are dropped. For
                        // example, [{...}, 5, {...}] gives a list of 2 entries.
                        activityPreviewMapper.parse(parser)?.let { collection.add(it) }
                    }
                    // An empty array gives an empty list, which stays distinct from the null set
                    // for a non-array value.
                    `object`.workout = collection
                } else {
                    `object`.workout = null
                }
            }
        }
    }

    /**
     * With writeStartAndEnd set to false, only the fields are written, so a caller can place them
     * inside an object it has opened.
     */
    override fun serialize(`object`: SocialUpdateJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Number properties are always written, so unset ones go out as 0.
        val id = `object`.id
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        val account_id = `object`.account_id
        jsonGenerator.writeFieldName("account_id")
        jsonGenerator.writeNumber(account_id)
        val user_id = `object`.user_id
        jsonGenerator.writeFieldName("user_id")
        jsonGenerator.writeNumber(user_id)
        val username = `object`.username
        // Each nullable string is written only when set. A null string produces no key at all, not
        // a JSON null.
        if (username != null) {
            jsonGenerator.writeFieldName("username")
            jsonGenerator.writeString(username)
        }
        val avatar = `object`.avatar
        if (avatar != null) {
            jsonGenerator.writeFieldName("avatar")
            jsonGenerator.writeString(avatar)
        }
        val is_staff = `object`.is_staff
        jsonGenerator.writeFieldName("is_staff")
        jsonGenerator.writeNumber(is_staff)
        val is_message = `object`.is_message
        jsonGenerator.writeFieldName("is_message")
        jsonGenerator.writeNumber(is_message)
        val title = `object`.title
        if (title != null) {
            jsonGenerator.writeFieldName("title")
            jsonGenerator.writeString(title)
        }
        val text = `object`.text
        if (text != null) {
            jsonGenerator.writeFieldName("text")
            jsonGenerator.writeString(text)
        }
        val message = `object`.message
        if (message != null) {
            jsonGenerator.writeFieldName("message")
            jsonGenerator.writeString(message)
        }
        val main_text = `object`.main_text
        if (main_text != null) {
            jsonGenerator.writeFieldName("main_text")
            jsonGenerator.writeString(main_text)
        }
        val highlighted_text = `object`.highlighted_text
        if (highlighted_text != null) {
            jsonGenerator.writeFieldName("highlighted_text")
            jsonGenerator.writeString(highlighted_text)
        }
        val url = `object`.url
        if (url != null) {
            jsonGenerator.writeFieldName("url")
            jsonGenerator.writeString(url)
        }
        val image = `object`.image
        if (image != null) {
            jsonGenerator.writeFieldName("image")
            jsonGenerator.writeString(image)
        }
        val image_url = `object`.image_url
        if (image_url != null) {
            jsonGenerator.writeFieldName("image_url")
            jsonGenerator.writeString(image_url)
        }
        val image_width = `object`.image_width
        jsonGenerator.writeFieldName("image_width")
        jsonGenerator.writeNumber(image_width)
        val image_height = `object`.image_height
        jsonGenerator.writeFieldName("image_height")
        jsonGenerator.writeNumber(image_height)
        val photo_url = `object`.photo_url
        if (photo_url != null) {
            jsonGenerator.writeFieldName("photo_url")
            jsonGenerator.writeString(photo_url)
        }
        val video_url = `object`.video_url
        if (video_url != null) {
            jsonGenerator.writeFieldName("video_url")
            jsonGenerator.writeString(video_url)
        }
        val youtube_id = `object`.youtube_id
        if (youtube_id != null) {
            jsonGenerator.writeFieldName("youtube_id")
            jsonGenerator.writeString(youtube_id)
        }
        val vimeo_id = `object`.vimeo_id
        if (vimeo_id != null) {
            jsonGenerator.writeFieldName("vimeo_id")
            jsonGenerator.writeString(vimeo_id)
        }
        val timestamp_posted = `object`.timestamp_posted
        jsonGenerator.writeFieldName("timestamp_posted")
        jsonGenerator.writeNumber(timestamp_posted)
        val nr_of_comments = `object`.nr_of_comments
        // Omitting a null count keeps it null when parsed back. Writing 0 instead would make it
        // indistinguishable from a real zero.
        if (nr_of_comments != null) {
            jsonGenerator.writeFieldName("nr_of_comments")
            jsonGenerator.writeNumber(nr_of_comments)
        }
        val nr_of_likes = `object`.nr_of_likes
        jsonGenerator.writeFieldName("nr_of_likes")
        jsonGenerator.writeNumber(nr_of_likes)
        val liked = `object`.liked
        jsonGenerator.writeFieldName("liked")
        jsonGenerator.writeNumber(liked)
        val comments_enabled = `object`.comments_enabled
        jsonGenerator.writeFieldName("comments_enabled")
        jsonGenerator.writeNumber(comments_enabled)
        val workout = `object`.workout
        // A null workout writes no key. An empty list writes "workout": [].
        if (workout != null) {
            jsonGenerator.writeFieldName("workout")
            jsonGenerator.writeStartArray()
            for (item in workout) {
                // Each entry is written with its own braces because the array holds one object per
                // preview.
                activityPreviewMapper.serialize(item, jsonGenerator, true)
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * The ActivityPreview mapper is looked up once for the class and is shared by every
         * instance and call.
         */
        private val activityPreviewMapper = LoganSquare.mapperFor(ActivityPreview::class.java)
    }
}
