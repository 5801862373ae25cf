package velrato.android.common.domain.api.socialupdate.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

/**
 * Maps SocialUpdateDetailApiResponse: "result" is one object, and every other field is passed to
 * the BaseApiResponse mapper.
 */
class `SocialUpdateDetailApiResponse$$JsonObjectMapper` : JsonMapper<SocialUpdateDetailApiResponse>() {
    private var parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<SocialUpdateJsonModel>>() {})

    override fun parse(parser: JsonParser): SocialUpdateDetailApiResponse? {
        val instance = SocialUpdateDetailApiResponse()

        if (parser.currentToken() == null) {
            parser.nextToken()
        }

        // Input that is not a JSON object gives null, not an empty response.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName()
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(response: SocialUpdateDetailApiResponse, s: String, parser: JsonParser) {
        if ("result".equals(s)) {
            // result is a single object, not an array, so it is parsed straight into the field.
            response.result = socialUpdateJsonModelMapper.parse(parser)
        } else {
            parentObjectMapper.parseField(response, s, parser)
        }
    }

    override fun serialize(response: SocialUpdateDetailApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        val result = response.result
        // A null result leaves the "result" field out of the output.
        if (result != null) {
            jsonGenerator.writeFieldName("result")
            socialUpdateJsonModelMapper.serialize(result, jsonGenerator, true)
        }

        // Base fields go into the same object, so this call passes false for writeStartAndEnd.
        parentObjectMapper.serialize(response, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val socialUpdateJsonModelMapper = LoganSquare.mapperFor(SocialUpdateJsonModel::class.java)
    }
}
