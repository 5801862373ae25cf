/*
 * Reads and writes one meal product of a food definition, a portion id with an amount and a
 * weight, as a JSON object. parse checks that the parser is on an object and sends each key's
 * value to parseField, and serialize writes all three keys back. The food definition mapper uses
 * this mapper for each non-null entry of its meal_products map.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `FoodDefinitionJsonModel$MealProductJsonModel$$JsonObjectMapper` : JsonMapper<FoodDefinitionJsonModel.MealProductJsonModel>() {
    /**
     * Returns null when the parser is not on an object, after skipping that value. Keys other than
     * the three known ones are ignored, and skipChildren steps over any object or array they hold.
     */
    override fun parse(parser: JsonParser): FoodDefinitionJsonModel.MealProductJsonModel? {
        val `object` = FoodDefinitionJsonModel.MealProductJsonModel()
        // At the start of a stream no token has been read yet, so the first one is fetched here.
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

    /**
     * Jackson coerces the values: a JSON null gives 0 or 0.0, and a numeric string such as "2.5"
     * for amount gives 2.5.
     */
    override fun parseField(`object`: FoodDefinitionJsonModel.MealProductJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "portion_id" -> `object`.portionId = parser.valueAsInt
            "amount" -> `object`.amount = parser.valueAsDouble
            "weight" -> `object`.weight = parser.valueAsDouble
        }
    }

    /**
     * All three keys are written on every call, in a fixed order, without null checks. Passing
     * false for writeStartAndEnd puts them into an object the caller has already opened.
     */
    override fun serialize(`object`: FoodDefinitionJsonModel.MealProductJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val portionId = `object`.portionId
        jsonGenerator.writeFieldName("portion_id")
        jsonGenerator.writeNumber(portionId)
        val amount = `object`.amount
        jsonGenerator.writeFieldName("amount")
        jsonGenerator.writeNumber(amount)
        val weight = `object`.weight
        jsonGenerator.writeFieldName("weight")
        jsonGenerator.writeNumber(weight)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
