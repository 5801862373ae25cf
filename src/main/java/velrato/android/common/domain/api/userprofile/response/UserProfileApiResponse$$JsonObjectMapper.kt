/*
 * Reads and writes UserProfileApiResponse with LoganSquare's streaming JSON. The "result" key goes
 * through the UserProfileJsonModel mapper, and every other key goes through the mapper of the
 * parent type, so both kinds of field end up on one instance. parse walks the object's keys and
 * hands each value to parseField. serialize writes "result" first and then the base fields, all
 * into the same object.
 */
package velrato.android.common.domain.api.userprofile.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel

/**
 * Maps UserProfileApiResponse: "result" is handled here, and every other field is passed to the
 * BaseApiResponse mapper.
 */
class `UserProfileApiResponse$$JsonObjectMapper` : JsonMapper<UserProfileApiResponse>() {
    private var parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<UserProfileJsonModel>>() {})

    override fun parse(parser: JsonParser): UserProfileApiResponse? {
        val instance = UserProfileApiResponse()

        // A fresh parser has no current token yet, so it is moved once onto the first token.
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // Input that is not a JSON object gives null, not an empty response.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Moves from the field name onto its value before parseField reads it.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // If parseField left an object or array unread, this skips to its end so the loop
            // resumes at the next key. After a value that was fully read, it does nothing.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(response: UserProfileApiResponse, s: String, parser: JsonParser) {
        if ("result".equals(s)) {
            response.result = userProfileJsonModelMapper.parse(parser)
        } else {
            parentObjectMapper.parseField(response, s, parser)
        }
    }

    override fun serialize(response: UserProfileApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        val result = response.result
        // A null result writes no "result" key at all.
        if (result != null) {
            jsonGenerator.writeFieldName("result")
            userProfileJsonModelMapper.serialize(result, jsonGenerator, true)
        }

        // Base fields go into the same object, so this call passes false for writeStartAndEnd.
        parentObjectMapper.serialize(response, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val userProfileJsonModelMapper = LoganSquare.mapperFor(UserProfileJsonModel::class.java)
    }
}
