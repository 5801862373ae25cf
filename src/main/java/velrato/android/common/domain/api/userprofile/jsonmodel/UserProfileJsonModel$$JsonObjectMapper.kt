/*
 * Reads and writes UserProfileJsonModel with Jackson's streaming API. parse reads one JSON object
 * field by field through parseField; serialize writes the fields back in a fixed order, with
 * member_id, user_id and is_private always present and every other field only when non-null.
 */
package velrato.android.common.domain.api.userprofile.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `UserProfileJsonModel$$JsonObjectMapper` : JsonMapper<UserProfileJsonModel>() {
    override fun parse(parser: JsonParser): UserProfileJsonModel? {
        val `object` = UserProfileJsonModel()
        // A parser that has not started has no current token, so one nextToken moves it onto the
        // opening brace; a parser already on a value stays where it is.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        // Any other start, such as an array, a string or a JSON null, is skipped with its contents
        // and gives null rather than an empty profile.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            // Steps over any object or array parseField left unread, such as one under an unknown
            // key, so the next nextToken is on a key again.
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: UserProfileJsonModel, fieldName: String?, parser: JsonParser) {
        // Unknown keys are ignored. The four totals check for VALUE_NULL first, since valueAsLong
        // would turn a JSON null into 0; for example "kcal_burned": null stays null while
        // "kcal_burned": 350 becomes 350L. The Int fields have no such check, so a null member_id
        // reads as 0.
        when (fieldName) {
            "member_id" -> `object`.member_id = parser.valueAsInt
            "user_id" -> `object`.user_id = parser.valueAsInt
            "name" -> `object`.name = parser.getValueAsString(null)
            "avatar" -> `object`.avatar = parser.getValueAsString(null)
            "image_url" -> `object`.image_url = parser.getValueAsString(null)
            "is_private" -> `object`.is_private = parser.valueAsInt
            "stat1" -> `object`.stat1 = parser.getValueAsString(null)
            "stat2" -> `object`.stat2 = parser.getValueAsString(null)
            "stat3" -> `object`.stat3 = parser.getValueAsString(null)
            "stat4" -> `object`.stat4 = parser.getValueAsString(null)
            "kcal_burned" -> `object`.kcal_burned = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsLong
            "minutes_of_exercise" -> `object`.minutes_of_exercise = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsLong
            "distance_km" -> `object`.distance_km = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsLong
            "fitness_points" -> `object`.fitness_points = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsLong
        }
    }

    override fun serialize(`object`: UserProfileJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false, the fields go into an object the caller has already opened
        // and will close.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // member_id, user_id and is_private are written even when 0, since their fields cannot be
        // null.
        val member_id = `object`.member_id
        jsonGenerator.writeFieldName("member_id")
        jsonGenerator.writeNumber(member_id)
        val user_id = `object`.user_id
        jsonGenerator.writeFieldName("user_id")
        jsonGenerator.writeNumber(user_id)
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(name)
        }
        val avatar = `object`.avatar
        if (avatar != null) {
            jsonGenerator.writeFieldName("avatar")
            jsonGenerator.writeString(avatar)
        }
        val image_url = `object`.image_url
        if (image_url != null) {
            jsonGenerator.writeFieldName("image_url")
            jsonGenerator.writeString(image_url)
        }
        val is_private = `object`.is_private
        jsonGenerator.writeFieldName("is_private")
        jsonGenerator.writeNumber(is_private)
        val stat1 = `object`.stat1
        if (stat1 != null) {
            jsonGenerator.writeFieldName("stat1")
            jsonGenerator.writeString(stat1)
        }
        val stat2 = `object`.stat2
        if (stat2 != null) {
            jsonGenerator.writeFieldName("stat2")
            jsonGenerator.writeString(stat2)
        }
        val stat3 = `object`.stat3
        if (stat3 != null) {
            jsonGenerator.writeFieldName("stat3")
            jsonGenerator.writeString(stat3)
        }
        val stat4 = `object`.stat4
        if (stat4 != null) {
            jsonGenerator.writeFieldName("stat4")
            jsonGenerator.writeString(stat4)
        }
        // The totals are written only when set, so a profile parsed from "kcal_burned": null
        // serializes without that key rather than with a null value.
        val kcal_burned = `object`.kcal_burned
        if (kcal_burned != null) {
            jsonGenerator.writeFieldName("kcal_burned")
            jsonGenerator.writeNumber(kcal_burned)
        }
        val minutes_of_exercise = `object`.minutes_of_exercise
        if (minutes_of_exercise != null) {
            jsonGenerator.writeFieldName("minutes_of_exercise")
            jsonGenerator.writeNumber(minutes_of_exercise)
        }
        val distance_km = `object`.distance_km
        if (distance_km != null) {
            jsonGenerator.writeFieldName("distance_km")
            jsonGenerator.writeNumber(distance_km)
        }
        val fitness_points = `object`.fitness_points
        if (fitness_points != null) {
            jsonGenerator.writeFieldName("fitness_points")
            jsonGenerator.writeNumber(fitness_points)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
