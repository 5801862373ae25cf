/*
 * Reads and writes one club goal as a flat JSON object with Jackson's streaming API. parse steps
 * through the keys and lets parseField copy each known one into the model, ignoring the rest.
 * serialize writes the fields back, leaving out the nullable ones when they are null.
 */
package velrato.android.common.domain.api.clubgoal.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubGoalJsonModel$$JsonObjectMapper` : JsonMapper<ClubGoalJsonModel>() {
    override fun parse(parser: JsonParser): ClubGoalJsonModel? {
        val `object` = ClubGoalJsonModel()
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // skipChildren after each field passes over a nested object or array under a key
        // parseField ignored.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ClubGoalJsonModel, fieldName: String?, parser: JsonParser) {
        // Numbers use Jackson's lenient getters, so a JSON null or non-numeric text gives 0; for
        // example, enabled null reads as 0, meaning disabled. club_id alone checks for null first,
        // so a null club stays null for ClubGoalRequester to fill.
        when (fieldName) {
            "goal_id" -> `object`.goal_id = parser.valueAsLong
            "club_id" -> `object`.club_id = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsLong
            "enabled" -> `object`.enabled = parser.valueAsInt
            "name" -> `object`.name = parser.getValueAsString(null)
            "technical_value" -> `object`.technical_value = parser.getValueAsString(null)
            "ord" -> `object`.ord = parser.valueAsInt
        }
    }

    override fun serialize(`object`: ClubGoalJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val goal_id = `object`.goal_id
        jsonGenerator.writeFieldName("goal_id")
        jsonGenerator.writeNumber(goal_id)
        // club_id, name and technical_value are omitted when null; re-parsing such output leaves
        // the model defaults in place.
        val club_id = `object`.club_id
        if (club_id != null) {
            jsonGenerator.writeFieldName("club_id")
            jsonGenerator.writeNumber(club_id)
        }
        val enabled = `object`.enabled
        jsonGenerator.writeFieldName("enabled")
        jsonGenerator.writeNumber(enabled)
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(name)
        }
        val technical_value = `object`.technical_value
        if (technical_value != null) {
            jsonGenerator.writeFieldName("technical_value")
            jsonGenerator.writeString(technical_value)
        }
        val ord = `object`.ord
        jsonGenerator.writeFieldName("ord")
        jsonGenerator.writeNumber(ord)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
