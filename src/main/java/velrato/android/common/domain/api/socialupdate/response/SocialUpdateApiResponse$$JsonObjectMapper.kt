/*
 * Reads and writes a list response of social updates as JSON with LoganSquare over Jackson
 * streaming. Parse walks the top-level object field by field and hands each field to parseField.
 * ParseField reads the result array itself and passes every other field to the BaseApiResponse
 * mapper. Serialize writes result, then has that same parent mapper add its fields inside the same
 * object.
 */
package velrato.android.common.domain.api.socialupdate.response

import app.prefs.AppHelpers
import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

class `SocialUpdateApiResponse$$JsonObjectMapper` : JsonMapper<SocialUpdateApiResponse>() {
    private var parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<SocialUpdateJsonModel>>() {})

    override fun parse(parser: JsonParser): SocialUpdateApiResponse? {
        val instance = SocialUpdateApiResponse()

        // A parser that has not started yet has no current token, so it is moved to the first one.
        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // Anything other than an object, including a JSON null, is skipped whole and gives null
        // instead of an empty response.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            // Moves from the field name onto its value, which parseField expects as the current
            // token.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips any nested value that the handler left unread, so the loop goes on at the next
            // field name.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(response: SocialUpdateApiResponse, s: String, parser: JsonParser) {
        if ("result".equals(s)) {
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<SocialUpdateJsonModel>()
                // Reads elements until the closing bracket; an empty array gives an empty list,
                // not null.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(socialUpdateJsonModelMapper.parse(parser))
                }
                response.result = list
            } else {
                // Any value other than an array leaves result as null
                response.result = null
            }
        } else {
            parentObjectMapper.parseField(response, s, parser)
        }
    }

    override fun serialize(response: SocialUpdateApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // The parent call below passes false, so its fields are written inside this object with no
        // braces of their own.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        val result = response.result
        // When result is null the field is left out entirely, not written as null.
        if (result != null) {
            // Writes the "result" field name and opens the array
            for (model in AppHelpers.beginArrayField(jsonGenerator, "result", result)) {
                // Null entries are dropped: a list of three with one null writes two objects.
                if (model != null) {
                    socialUpdateJsonModelMapper.serialize(model, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }

        parentObjectMapper.serialize(response, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val socialUpdateJsonModelMapper = LoganSquare.mapperFor(SocialUpdateJsonModel::class.java)
    }
}
