/*
 * Reads and writes ActivityPreview with Jackson's streaming parser and generator for LoganSquare.
 * parse creates an empty ActivityPreview, checks that the input is an object and then hands each
 * key and its value to parseField. Keys that parseField does not know leave the property defaults
 * in place. serialize writes the numeric properties and "reps" every time, and it writes the
 * nullable strings only when they are set.
 */
package velrato.android.common.domain.api.socialupdate.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ActivityPreview$$JsonObjectMapper` : JsonMapper<ActivityPreview>() {
    override fun parse(parser: JsonParser): ActivityPreview? {
        val `object` = ActivityPreview()
        // At the top level the parser may not have advanced yet. When called for an array element,
        // the current token is already that element's first token, so nothing is skipped.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        // A non-object value such as null, a number or an array is skipped whole, and null is
        // returned, so callers must handle a null result.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass starts on a field name. The loop stops at this object's own END_OBJECT because
        // nested values are skipped below.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            // This skips a nested object or array that parseField did not read, for example under
            // an unknown key. On a scalar value it does nothing, so the next nextToken lands on
            // the next field name.
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ActivityPreview, fieldName: String?, parser: JsonParser) {
        // Unknown names match no branch and are ignored. valueAsInt yields 0 for a null or
        // non-numeric value, and getValueAsString(null) yields null for a JSON null. "reps" is
        // assigned only when it is non-null, so repCountString keeps "" instead of taking null.
        when (fieldName) {
            "act_def_id" -> `object`.activityDefinitionId = parser.valueAsInt
            "thumbnail" -> `object`.activityDefinitionThumbnail = parser.getValueAsString(null)
            "thumbnail_female" -> `object`.activityDefinitionFemaleThumbnail = parser.getValueAsString(null)
            "name" -> `object`.activityName = parser.getValueAsString(null)
            "type" -> `object`.activityType = parser.getValueAsString(null)
            "reps" -> parser.getValueAsString(null)?.let { `object`.repCountString = it }
            "duration" -> `object`.activityDuration = parser.valueAsInt
            "steps" -> `object`.activitySteps = parser.valueAsInt
        }
    }

    override fun serialize(`object`: ActivityPreview, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val activityDefinitionId = `object`.activityDefinitionId
        jsonGenerator.writeFieldName("act_def_id")
        jsonGenerator.writeNumber(activityDefinitionId)
        val activityDefinitionThumbnail = `object`.activityDefinitionThumbnail
        // A null string is omitted instead of written as JSON null. Parsing the output back then
        // leaves the property at its null default.
        if (activityDefinitionThumbnail != null) {
            jsonGenerator.writeFieldName("thumbnail")
            jsonGenerator.writeString(activityDefinitionThumbnail)
        }
        val activityDefinitionFemaleThumbnail = `object`.activityDefinitionFemaleThumbnail
        if (activityDefinitionFemaleThumbnail != null) {
            jsonGenerator.writeFieldName("thumbnail_female")
            jsonGenerator.writeString(activityDefinitionFemaleThumbnail)
        }
        val activityName = `object`.activityName
        if (activityName != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(activityName)
        }
        val activityType = `object`.activityType
        if (activityType != null) {
            jsonGenerator.writeFieldName("type")
            jsonGenerator.writeString(activityType)
        }
        val repCountString = `object`.repCountString
        jsonGenerator.writeFieldName("reps")
        // "reps" is always written, even when it is "", because the property cannot be null.
        jsonGenerator.writeString(repCountString)
        val activityDuration = `object`.activityDuration
        jsonGenerator.writeFieldName("duration")
        // Numbers are always written, so an unset duration goes out as 0.
        jsonGenerator.writeNumber(activityDuration)
        val activitySteps = `object`.activitySteps
        jsonGenerator.writeFieldName("steps")
        jsonGenerator.writeNumber(activitySteps)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
