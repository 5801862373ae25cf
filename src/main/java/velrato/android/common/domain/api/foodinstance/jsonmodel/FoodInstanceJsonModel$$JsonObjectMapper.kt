/*
 * Converts FoodInstanceJsonModel to and from JSON with a streaming Jackson parser and generator,
 * using camelCase keys. parse walks one JSON object and hands each value to parseField, which sets
 * the matching property. serialize writes the same eleven keys back, so a key renamed in one place
 * must be renamed in the other.
 */
package velrato.android.common.domain.api.foodinstance.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `FoodInstanceJsonModel$$JsonObjectMapper` : JsonMapper<FoodInstanceJsonModel>() {
    /**
     * Returns null after skipping the value when the current token does not start an object. Keys
     * absent from the JSON keep whatever FoodInstanceJsonModel() set.
     */
    override fun parse(parser: JsonParser): FoodInstanceJsonModel? {
        val `object` = FoodInstanceJsonModel()
        // Only a parser that has not started is advanced here. A parser already on an object, as
        // when it is called for a list item, is used where it stands.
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
            // After a scalar this does nothing. After an array or object value that parseField did
            // not read, it moves to the matching end token, so the next nextToken lands on a field
            // name.
            parser.skipChildren()
        }
        return `object`
    }

    /**
     * Unknown or null names match no branch and change nothing. Values that cannot be converted
     * become 0 through valueAsInt or valueAsDouble and null through getValueAsString(null), so a
     * string "abc" for amount yields 0.0.
     */
    override fun parseField(`object`: FoodInstanceJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "timestampEdit" -> `object`.timestampEdit = parser.valueAsInt
            "amount" -> `object`.amount = parser.valueAsDouble
            "date" -> `object`.date = parser.valueAsInt
            "note" -> `object`.note = parser.getValueAsString(null)
            "id" -> `object`.id = parser.valueAsInt
            "clientId" -> `object`.clientId = parser.getValueAsString(null)
            "foodId" -> `object`.foodId = parser.valueAsInt
            "portionId" -> `object`.portionId = parser.valueAsInt
            "eaten" -> `object`.eaten = parser.valueAsInt
            "weight" -> `object`.weight = parser.valueAsDouble
            "eatTime" -> `object`.eatTime = parser.valueAsInt
        }
    }

    /**
     * With writeStartAndEnd false, the fields go into an object that the caller opened and will
     * close.
     */
    override fun serialize(`object`: FoodInstanceJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val timestampEdit = `object`.timestampEdit
        jsonGenerator.writeFieldName("timestampEdit")
        jsonGenerator.writeNumber(timestampEdit)
        val amount = `object`.amount
        jsonGenerator.writeFieldName("amount")
        jsonGenerator.writeNumber(amount)
        val date = `object`.date
        jsonGenerator.writeFieldName("date")
        jsonGenerator.writeNumber(date)
        val note = `object`.note
        // note and clientId are left out when null rather than written as JSON null. The number
        // fields are always written, including 0.
        if (note != null) {
            jsonGenerator.writeFieldName("note")
            jsonGenerator.writeString(note)
        }
        val id = `object`.id
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        val clientId = `object`.clientId
        if (clientId != null) {
            jsonGenerator.writeFieldName("clientId")
            jsonGenerator.writeString(clientId)
        }
        val foodId = `object`.foodId
        jsonGenerator.writeFieldName("foodId")
        jsonGenerator.writeNumber(foodId)
        val portionId = `object`.portionId
        jsonGenerator.writeFieldName("portionId")
        jsonGenerator.writeNumber(portionId)
        val eaten = `object`.eaten
        jsonGenerator.writeFieldName("eaten")
        jsonGenerator.writeNumber(eaten)
        val weight = `object`.weight
        jsonGenerator.writeFieldName("weight")
        jsonGenerator.writeNumber(weight)
        val eatTime = `object`.eatTime
        jsonGenerator.writeFieldName("eatTime")
        jsonGenerator.writeNumber(eatTime)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
