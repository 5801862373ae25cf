/*
 * Converts FoodPortionJsonModel to and from JSON with a streaming Jackson parser and generator,
 * using camelCase keys. parse steps through one object and calls parseField for each value.
 * serialize writes the six properties back and leaves out name and unit when they are null.
 */
package velrato.android.common.domain.api.foodportion.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `FoodPortionJsonModel$$JsonObjectMapper` : JsonMapper<FoodPortionJsonModel>() {
    /**
     * Gives null after skipping the value when the current position is not an object. Absent keys
     * keep the values that FoodPortionJsonModel() starts with (0, null or false).
     */
    override fun parse(parser: JsonParser): FoodPortionJsonModel? {
        val `object` = FoodPortionJsonModel()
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
            // Moves past any nested array or object that a field held, so the loop's next token is
            // a field name or the closing brace.
            parser.skipChildren()
        }
        return `object`
    }

    /**
     * Unknown keys are ignored. weight is read as an Int, so valueAsInt cuts 12.5 to 12. Values
     * that cannot be converted give 0, false or null.
     */
    override fun parseField(`object`: FoodPortionJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "id" -> `object`.id = parser.valueAsInt
            "name" -> `object`.name = parser.getValueAsString(null)
            "weight" -> `object`.weight = parser.valueAsInt
            "amount" -> `object`.amount = parser.valueAsDouble
            "unit" -> `object`.unit = parser.getValueAsString(null)
            "isDefault" -> `object`.isDefault = parser.valueAsBoolean
        }
    }

    override fun serialize(`object`: FoodPortionJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val id = `object`.id
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(name)
        }
        val weight = `object`.weight
        jsonGenerator.writeFieldName("weight")
        jsonGenerator.writeNumber(weight)
        val amount = `object`.amount
        jsonGenerator.writeFieldName("amount")
        jsonGenerator.writeNumber(amount)
        val unit = `object`.unit
        if (unit != null) {
            jsonGenerator.writeFieldName("unit")
            jsonGenerator.writeString(unit)
        }
        // isDefault is always written, even when false, unlike name and unit.
        val isDefault = `object`.isDefault
        jsonGenerator.writeFieldName("isDefault")
        jsonGenerator.writeBoolean(isDefault)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
