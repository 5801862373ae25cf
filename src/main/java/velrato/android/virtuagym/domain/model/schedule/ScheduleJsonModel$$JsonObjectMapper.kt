/*
 * Reads and writes ScheduleJsonModel with Jackson's streaming parser and generator for
 * LoganSquare. parse walks one JSON object key by key and hands each value to parseField.
 * parseField fills the four keys it knows and ignores any others. serialize writes those same four
 * keys back out.
 */
package velrato.android.virtuagym.domain.model.schedule

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ScheduleJsonModel$$JsonObjectMapper` : JsonMapper<ScheduleJsonModel>() {
    override fun parse(parser: JsonParser): ScheduleJsonModel? {
        val `object` = ScheduleJsonModel()
        // At the start of a fresh parse there is no current token yet, so the parser moves to the
        // first one.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        // Input that is not an object, such as an array, is skipped as a whole and yields null.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // This moves from the key to its value, so parseField reads the value and not the
            // name.
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            // For a nested object or array under an unhandled key, this skips to its end so the
            // loop resumes at the next key; for scalar values it does nothing.
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ScheduleJsonModel, fieldName: String?, parser: JsonParser) {
        if ("deleted" == fieldName) {
            // valueAsInt coerces the value, and Jackson returns 0 when it cannot be read as a
            // number.
            `object`.deleted = parser.valueAsInt
        } else if ("name" == fieldName) {
            `object`.name = parser.getValueAsString(null)
        } else if ("order" == fieldName) {
            `object`.order = parser.valueAsInt
        } else if ("schedule_id" == fieldName) {
            `object`.scheduleId = parser.valueAsLong
        }
    }

    override fun serialize(`object`: ScheduleJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val deleted = `object`.deleted
        jsonGenerator.writeFieldName("deleted")
        // deleted, order and schedule_id are always written as numbers, but name is written only
        // when not null, so a null name is omitted rather than written as JSON null.
        jsonGenerator.writeNumber(deleted)
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeStringField("name", name)
        }
        val order = `object`.order
        jsonGenerator.writeFieldName("order")
        jsonGenerator.writeNumber(order)
        val scheduleId = `object`.scheduleId
        jsonGenerator.writeFieldName("schedule_id")
        jsonGenerator.writeNumber(scheduleId)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
