/*
 * Converts the club app settings response between JSON and its object. It reads and writes the
 * "result" array itself and leaves every other key to the mapper for
 * BaseApiResponse<ClubAppSettingsJsonModel>. parse walks the top-level object key by key through
 * parseField. serialize writes "result" first and then lets the base mapper add its keys to the
 * same object.
 */
package velrato.android.common.domain.api.clubsettings.response

import app.prefs.AppHelpers
import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

/**
 * Maps ClubAppSettingsApiResponse: "result" is handled here, and every other field is passed to the
 * BaseApiResponse mapper.
 */
class `ClubAppSettingsApiResponse$$JsonObjectMapper` : JsonMapper<ClubAppSettingsApiResponse>() {
    /**
     * Looked up by parameterized type so that the base mapper matches this response's model type.
     */
    private var parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<ClubAppSettingsJsonModel>>() {})

    override fun parse(parser: JsonParser): ClubAppSettingsApiResponse? {
        val instance = ClubAppSettingsApiResponse()

        if (parser.currentToken == null) {
            parser.nextToken()
        }

        // Input that is not a JSON object gives null, not an empty response.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        // After each key the parser moves onto its value. skipChildren then steps over any object
        // or array left unread, which keeps the loop on keys.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()

            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(response: ClubAppSettingsApiResponse, s: String, parser: JsonParser) {
        if ("result".equals(s)) {
            // Any value but an array, a JSON null included, sets result to null, and
            // ClubAppSettingsApiResponse.results then gives an empty list.
            if (parser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<ClubAppSettingsJsonModel>()
                // Each element goes to the model mapper. An element for which it returns null is
                // dropped rather than added, so the list can be shorter than the array.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    clubAppSettingsJsonModelMapper.parse(parser)?.let { list.add(it) }
                }
                response.result = list
            } else {
                response.result = null
            }
        } else {
            parentObjectMapper.parseField(response, s, parser)
        }
    }

    override fun serialize(response: ClubAppSettingsApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        val result = response.result
        // A null result is left out of the output rather than written as null.
        if (result != null) {
            // Each model is written as a complete object (true), and the array is closed after the
            // loop.
            for (model in AppHelpers.beginArrayField(jsonGenerator, "result", result)) {
                clubAppSettingsJsonModelMapper.serialize(model, jsonGenerator, true)
            }
            jsonGenerator.writeEndArray()
        }

        // Base fields go into the same object, so this call passes false for writeStartAndEnd.
        parentObjectMapper.serialize(response, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once and shared by every instance of this mapper.
         */
        private val clubAppSettingsJsonModelMapper = LoganSquare.mapperFor(ClubAppSettingsJsonModel::class.java)
    }
}
