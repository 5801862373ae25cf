/*
 * Reads and writes one opening period for LoganSquare with Jackson streaming, in the same pattern
 * as the club mapper, which calls it once per element of the hours array. parse returns null for a
 * value that is not an object. Otherwise parseField fills day, open and close and ignores other
 * keys.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubOpeningPeriodJsonModel$$JsonObjectMapper` : JsonMapper<ClubOpeningPeriodJsonModel>() {
    override fun parse(parser: JsonParser): ClubOpeningPeriodJsonModel? {
        val `object` = ClubOpeningPeriodJsonModel()
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ClubOpeningPeriodJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "day" -> `object`.day = parser.valueAsInt
            "open" -> `object`.open = parser.getValueAsString(null)
            "close" -> `object`.close = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: ClubOpeningPeriodJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val day = `object`.day
        // day is always written, while open and close are left out when null, so parsing this
        // output gives back the same values.
        jsonGenerator.writeFieldName("day")
        jsonGenerator.writeNumber(day)
        val open = `object`.open
        if (open != null) {
            jsonGenerator.writeFieldName("open")
            jsonGenerator.writeString(open)
        }
        val close = `object`.close
        if (close != null) {
            jsonGenerator.writeFieldName("close")
            jsonGenerator.writeString(close)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
