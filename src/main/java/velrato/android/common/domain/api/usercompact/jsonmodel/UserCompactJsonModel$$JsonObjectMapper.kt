/*
 * Reads and writes UserCompactJsonModel with Jackson's streaming parser and generator. parse walks
 * one object's fields and hands each value to parseField; serialize writes them back under the
 * same keys, leaving out null strings.
 */
package velrato.android.common.domain.api.usercompact.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `UserCompactJsonModel$$JsonObjectMapper` : JsonMapper<UserCompactJsonModel>() {
    override fun parse(parser: JsonParser): UserCompactJsonModel? {
        val `object` = UserCompactJsonModel()
        // A parser that has not started has no current token, so one step moves it onto the
        // opening brace.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        // Any other start, such as an array or a JSON null, is skipped and yields null rather than
        // an empty model.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            // Steps over any object or array parseField left unread, as under an unknown key, so
            // the next nextToken lands on a key; on a scalar it does nothing.
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: UserCompactJsonModel, fieldName: String?, parser: JsonParser) {
        // Unknown keys have no effect; getValueAsString(null) gives null for a JSON null, and
        // valueAsInt gives 0 for a value it cannot convert.
        when (fieldName) {
            "id" -> `object`.id = parser.valueAsInt
            "username" -> `object`.username = parser.getValueAsString(null)
            "userImg" -> `object`.userImg = parser.getValueAsString(null)
            "email" -> `object`.email = parser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: UserCompactJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // id is always written, even when 0, since the Int field cannot be null.
        val id = `object`.id
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        val username = `object`.username
        if (username != null) {
            jsonGenerator.writeFieldName("username")
            jsonGenerator.writeString(username)
        }
        val userImg = `object`.userImg
        if (userImg != null) {
            jsonGenerator.writeFieldName("userImg")
            jsonGenerator.writeString(userImg)
        }
        val email = `object`.email
        if (email != null) {
            jsonGenerator.writeFieldName("email")
            jsonGenerator.writeString(email)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
