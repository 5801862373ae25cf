/*
 * Converts a single-club API response between JSON and ClubApiResponse with Jackson's streaming
 * API. parse advances over each key and calls parseField, whose club branch uses the companion's
 * ClubJsonModel mapper. serialize writes the club before the parent mapper's fields. The parent
 * mapper appends into the object this mapper opened, so both must run against the same generator
 * in that order.
 */
package velrato.android.common.domain.api.club.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel

/**
 * Maps ClubApiResponse: "result" is handled here, and every other field is passed to the
 * BaseApiResponse mapper.
 */
class `ClubApiResponse$$JsonObjectMapper` : JsonMapper<ClubApiResponse>() {
    /**
     * The anonymous ParameterizedType subclass carries the generic argument ClubJsonModel to
     * LoganSquare at runtime.
     */
    private var parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<ClubJsonModel>>() {})

    override fun parse(parser: JsonParser): ClubApiResponse? {
        val instance = ClubApiResponse()

        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // Input that is not a JSON object gives null, not an empty response.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        // nextToken steps from each key to its value; skipChildren then jumps past any nested
        // value parseField left unread, such as an unknown key holding an object.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(response: ClubApiResponse, s: String, parser: JsonParser) {
        if ("result".equals(s)) {
            response.result = clubJsonModelMapper.parse(parser)
        } else {
            parentObjectMapper.parseField(response, s, parser)
        }
    }

    override fun serialize(response: ClubApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        val result = response.result
        // A null club is left out rather than written as null.
        if (result != null) {
            jsonGenerator.writeFieldName("result")
            clubJsonModelMapper.serialize(result, jsonGenerator, true)
        }

        // Base fields go into the same object, so this call passes false for writeStartAndEnd.
        parentObjectMapper.serialize(response, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val clubJsonModelMapper = LoganSquare.mapperFor(ClubJsonModel::class.java)
    }
}
