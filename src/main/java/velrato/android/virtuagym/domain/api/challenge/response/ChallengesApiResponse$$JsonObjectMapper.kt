/*
 * Reads and writes ChallengesApiResponse, whose result key holds an array of challenge objects.
 * parse walks the outer object, and parseField loops over the array, parsing each element with the
 * shared challenge mapper. serialize writes the list back as an array when it is set.
 */
package velrato.android.virtuagym.domain.api.challenge.response

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.`ChallengeJsonModel$$JsonObjectMapper`

// LoganSquare finds this mapper by its class name.
class `ChallengesApiResponse$$JsonObjectMapper` : JsonMapper<ChallengesApiResponse>() {
    override fun parse(parser: JsonParser): ChallengesApiResponse? {
        val `object` = ChallengesApiResponse()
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

    override fun parseField(`object`: ChallengesApiResponse, fieldName: String?, parser: JsonParser) {
        if ("result" == fieldName) {
            // Anything other than an array, such as null or an object, gives a null list. The
            // outer skipChildren then steps over a non-array container.
            `object`.result = if (parser.currentToken() == JsonToken.START_ARRAY) {
                val list = ArrayList<ChallengeJsonModel>()
                // Each step moves onto the next element, and the nested parse reads an object
                // through to its END_OBJECT. Non-object elements give null and are dropped, so
                // [{...}, 5, {...}] yields two challenges.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    ChallengeJsonModelMapper.parse(parser)?.let { list.add(it) }
                }
                list
            } else null
        }
    }

    override fun serialize(`object`: ChallengesApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null list leaves the key out, while an empty list writes result as [].
        `object`.result?.let { list ->
            jsonGenerator.writeFieldName("result")
            jsonGenerator.writeStartArray()
            list.forEach { ChallengeJsonModelMapper.serialize(it, jsonGenerator, true) }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val ChallengeJsonModelMapper = `ChallengeJsonModel$$JsonObjectMapper`()
    }
}
