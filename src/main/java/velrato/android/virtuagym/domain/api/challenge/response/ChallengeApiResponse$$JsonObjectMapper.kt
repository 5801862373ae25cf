/*
 * Reads and writes ChallengeApiResponse, whose only mapped key is result, holding one challenge
 * object. parse walks the outer object and passes the result value to the shared challenge mapper,
 * skipping every other key. serialize writes result only when it is set.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.`ChallengeJsonModel$$JsonObjectMapper`

// LoganSquare finds this mapper by its class name.
class `ChallengeApiResponse$$JsonObjectMapper` : JsonMapper<ChallengeApiResponse>() {
    override fun parse(parser: JsonParser): ChallengeApiResponse? {
        val `object` = ChallengeApiResponse()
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

    override fun parseField(`object`: ChallengeApiResponse, fieldName: String?, parser: JsonParser) {
        if ("result" == fieldName) {
            // The nested parse starts on the value token. A JSON null or any non-object value
            // gives null. An object is read through to its END_OBJECT, so the skipChildren that
            // follows does nothing.
            `object`.result = ChallengeJsonModelMapper.parse(parser)
        }
    }

    override fun serialize(`object`: ChallengeApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Passing true makes the challenge mapper open and close the nested object itself.
        `object`.result?.let { jsonGenerator.writeFieldName("result"); ChallengeJsonModelMapper.serialize(it, jsonGenerator, true) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * This holds no state, so one instance serves every parse and serialize call.
         */
        private val ChallengeJsonModelMapper = `ChallengeJsonModel$$JsonObjectMapper`()
    }
}
