/*
 * Reads and writes the JSON form of a food definition API response with the LoganSquare streaming
 * parser. The "result" field is handled here as a list of food definition models, and each element
 * goes through one shared model mapper. Every other field is passed on to the mapper for the base
 * API response type, so inherited fields are read and written by that mapper inside the same JSON
 * object.
 */
package velrato.android.common.domain.api.fooddefinition.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel

import java.io.IOException

class `FoodDefinitionApiResponse$$JsonObjectMapper` : JsonMapper<FoodDefinitionApiResponse>() {

    /**
     * Built from a parameterized type so the generic argument of the base response is kept;
     * parseField and serialize hand all non-result fields to it.
     */
    private var parentObjectMapper: JsonMapper<BaseApiResponse<FoodDefinitionJsonModel>> = LoganSquare.mapperFor<BaseApiResponse<FoodDefinitionJsonModel>>(object : ParameterizedType<BaseApiResponse<FoodDefinitionJsonModel>>() {

    })

    @Throws(IOException::class)
    override fun parse(parser: JsonParser): FoodDefinitionApiResponse? {
        val instance = FoodDefinitionApiResponse()
        // On a fresh parser no token has been read yet, so one is read to reach the opening brace.
        if (parser.getCurrentToken() == null) {
            parser.nextToken()
        }
        // Any value that is not an object is skipped and gives null rather than a partly filled
        // instance.
        if (parser.getCurrentToken() !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = parser.getCurrentName()
            // Moves from the field name to its value, which parseField expects as the current
            // token.
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // Jumps past any nested object or array that parseField left unread, so unknown nested
            // fields do not throw off the loop.
            parser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: FoodDefinitionApiResponse?, fieldName: String?, parser: JsonParser?) {
        if ("result".equals(fieldName)) {
            if (parser!!.getCurrentToken() === JsonToken.START_ARRAY) {
                val collection = ArrayList<FoodDefinitionJsonModel>()
                // Each element is parsed starting from its first token until the closing bracket;
                // for example [{...},{...}] gives a list of two models.
                while (parser!!.nextToken() !== JsonToken.END_ARRAY) {
                    val item = `FoodDefinitionApiResponse$$JsonObjectMapper`.foodDefinitionJsonModelMapper.parse(parser)
                    collection.add(item)
                }
                instance!!.result = collection
            } else {
                // A value that is no array, such as null, gives an empty list
                instance!!.result = ArrayList<FoodDefinitionJsonModel>()
            }
        } else {
            parentObjectMapper.parseField(instance, fieldName, parser)
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: FoodDefinitionApiResponse, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        // False means the caller has already opened the object; the parent mapper is called this
        // way so its fields land in the same object.
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        val lst = instance.result
        // A null list writes no result key at all, while an empty list writes an empty array; null
        // elements are left out.
        if (lst != null) {
            generator.writeFieldName("result")
            generator.writeStartArray()
            for (obj in lst) {
                if (obj != null) {
                    `FoodDefinitionApiResponse$$JsonObjectMapper`.foodDefinitionJsonModelMapper.serialize(obj, generator, true)
                }
            }
            generator.writeEndArray()
        }
        parentObjectMapper.serialize(instance, generator, false)
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    companion object {
        /**
         * Shared by every instance of this mapper, for both reading and writing result elements.
         */
        private val foodDefinitionJsonModelMapper = LoganSquare.mapperFor<FoodDefinitionJsonModel>(FoodDefinitionJsonModel::class.java)
    }
}
