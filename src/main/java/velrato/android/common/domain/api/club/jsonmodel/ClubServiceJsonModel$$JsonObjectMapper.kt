/*
 * Reads and writes one club service for LoganSquare with Jackson streaming; the club mapper uses
 * it for each element of the services array. parse skips a value that is not an object and returns
 * null, which the caller drops. Otherwise it fills id, name and icon and ignores unknown keys.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubServiceJsonModel$$JsonObjectMapper` : JsonMapper<ClubServiceJsonModel>() {
    override fun parse(parser: JsonParser): ClubServiceJsonModel? {
        val `object` = ClubServiceJsonModel()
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

    override fun parseField(`object`: ClubServiceJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "id" -> `object`.id = parser.valueAsInt
            "name" -> `object`.name = parser.getValueAsString(null)
            "icon" -> `object`.icon = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: ClubServiceJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val id = `object`.id
        // id is written even when it is 0, so the output never lacks it, while a null name or icon
        // is left out.
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(name)
        }
        val icon = `object`.icon
        if (icon != null) {
            jsonGenerator.writeFieldName("icon")
            jsonGenerator.writeString(icon)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
