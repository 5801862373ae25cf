/*
 * Reads and writes a food definition as JSON with LoganSquare's streaming API. parse checks that
 * the parser is on an object and passes each key's value to parseField. parseField sets the scalar
 * properties directly and builds the nested ones itself: the images list, the nutrition_values map
 * of untyped values, and the meal_products and portions maps, whose entries go to the
 * MealProductJsonModel and FoodPortionJsonModel mappers. serialize writes the same keys back. It
 * leaves out null strings and null collections but always writes the numbers, the booleans and
 * nutrition_values. The three nested mappers are looked up once in the companion and shared.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.domain.api.foodportion.jsonmodel.FoodPortionJsonModel

// LoganSquare finds this mapper by its class name.
class `FoodDefinitionJsonModel$$JsonObjectMapper` : JsonMapper<FoodDefinitionJsonModel>() {
    /**
     * Returns null when the parser is not on an object, after skipping that value. Keys it does
     * not know fall through parseField and are stepped over.
     */
    override fun parse(parser: JsonParser): FoodDefinitionJsonModel? {
        val `object` = FoodDefinitionJsonModel()
        // At the start of a stream no token has been read yet, so the first one is fetched. When
        // this is called for a nested value, the parser is already on it.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // After parseField, skipChildren steps over any object or array left unread. After a
        // handled array or object, the parser is already on its end token, and skipChildren leaves
        // it there.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            parser.skipChildren()
        }
        return `object`
    }

    /**
     * Numbers and booleans use Jackson's coercion, so a JSON null gives 0 or false, while strings
     * read as null for a JSON null. id and url_id are read as strings, so a number such as 12
     * becomes "12".
     */
    override fun parseField(`object`: FoodDefinitionJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "id" -> `object`.id = parser.getValueAsString(null)
            "name" -> `object`.name = parser.getValueAsString(null)
            "image" -> `object`.image = parser.getValueAsString(null)
            "images" -> {
                // Any value that is not an array, null included, sets images to null.
                if (parser.currentToken() == JsonToken.START_ARRAY) {
                    val collection = ArrayList<String>()
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        // Elements that read as null are dropped, so ["a", null, "b"] gives ["a",
                        // "b"].
                        parser.getValueAsString(null)?.let { collection.add(it) }
                    }
                    `object`.images = collection
                } else {
                    `object`.images = null
                }
            }
            "user_id_owner" -> `object`.userIdOwner = parser.valueAsInt
            "club_id" -> `object`.clubId = parser.valueAsInt
            "nutrition_values" -> {
                // A nutrition_values that is not an object leaves the property as it was.
                if (parser.currentToken() == JsonToken.START_OBJECT) {
                    val map = HashMap<String, Any?>()
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        // Inside the object each nextToken gives a key, whose text is read here.
                        // The following nextToken moves onto its value.
                        val key = parser.text
                        parser.nextToken()
                        // A JSON null is stored as a null entry so that the key stays in the map.
                        // Any other value, scalar or nested, is read by the mapper for Any. For
                        // example, {"kcal": null, "fat": 3.5} gives kcal mapped to null and fat
                        // mapped to what that mapper returns for 3.5.
                        if (parser.currentToken() == JsonToken.VALUE_NULL) {
                            map[key] = null
                        } else {
                            map[key] = anyMapper.parse(parser)
                        }
                    }
                    `object`.nutritionValues = map
                }
            }
            "is_verified" -> `object`.isVerified = parser.valueAsBoolean
            "allowed_to_add_or_edit" -> `object`.allowedToAddOrEdit = parser.valueAsBoolean
            "type" -> `object`.type = parser.valueAsInt
            "meal_products" -> {
                // Any value that is not an object, null included, sets mealProducts to null.
                if (parser.currentToken() == JsonToken.START_OBJECT) {
                    val map = HashMap<String, FoodDefinitionJsonModel.MealProductJsonModel>()
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        val key = parser.text
                        parser.nextToken()
                        // Unlike nutrition_values, a null entry is skipped, and so is one the
                        // model mapper returns null for, so such keys are absent from the map.
                        if (parser.currentToken() != JsonToken.VALUE_NULL) {
                            mealProductJsonModelMapper.parse(parser)?.let { map[key] = it }
                        }
                    }
                    `object`.mealProducts = map
                } else {
                    `object`.mealProducts = null
                }
            }
            "portions" -> {
                // Built the same way as meal_products, with FoodPortionJsonModel entries.
                if (parser.currentToken() == JsonToken.START_OBJECT) {
                    val map = HashMap<String, FoodPortionJsonModel>()
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        val key = parser.text
                        parser.nextToken()
                        if (parser.currentToken() != JsonToken.VALUE_NULL) {
                            foodPortionJsonModelMapper.parse(parser)?.let { map[key] = it }
                        }
                    }
                    `object`.portions = map
                } else {
                    `object`.portions = null
                }
            }
            "group_code" -> `object`.groupCode = parser.valueAsInt
            "db_id" -> `object`.dbId = parser.valueAsInt
            "brand" -> `object`.brand = parser.getValueAsString(null)
            "description" -> `object`.description = parser.getValueAsString(null)
            "searchfield" -> `object`.searchField = parser.getValueAsString(null)
            "url_id" -> `object`.urlId = parser.getValueAsString(null)
            "deleted" -> `object`.deleted = parser.valueAsInt
            "timestamp_edit" -> `object`.timestampEdit = parser.valueAsLong
        }
    }

    /**
     * When writeStartAndEnd is false, these keys go into an object the caller has already opened.
     */
    override fun serialize(`object`: FoodDefinitionJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val id = `object`.id
        if (id != null) {
            jsonGenerator.writeFieldName("id")
            jsonGenerator.writeString(id)
        }
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(name)
        }
        val image = `object`.image
        if (image != null) {
            jsonGenerator.writeFieldName("image")
            jsonGenerator.writeString(image)
        }
        // Written as a JSON array of strings, and a null list is left out.
        val images = `object`.images
        if (images != null) {
            jsonGenerator.writeFieldName("images")
            jsonGenerator.writeStartArray()
            for (item in images) {
                jsonGenerator.writeString(item)
            }
            jsonGenerator.writeEndArray()
        }
        val userIdOwner = `object`.userIdOwner
        jsonGenerator.writeFieldName("user_id_owner")
        jsonGenerator.writeNumber(userIdOwner)
        val clubId = `object`.clubId
        jsonGenerator.writeFieldName("club_id")
        jsonGenerator.writeNumber(clubId)
        // Always written as an object, even when empty. Null entries come out as JSON null, so a
        // parsed {"kcal": null} writes back the same.
        val nutritionValues = `object`.nutritionValues
        jsonGenerator.writeFieldName("nutrition_values")
        jsonGenerator.writeStartObject()
        for ((key, item) in nutritionValues) {
            jsonGenerator.writeFieldName(key)
            // Non-null values go back through the same Any mapper that parse used.
            if (item == null) jsonGenerator.writeNull() else anyMapper.serialize(item, jsonGenerator, true)
        }
        jsonGenerator.writeEndObject()
        val isVerified = `object`.isVerified
        jsonGenerator.writeFieldName("is_verified")
        jsonGenerator.writeBoolean(isVerified)
        val allowedToAddOrEdit = `object`.allowedToAddOrEdit
        jsonGenerator.writeFieldName("allowed_to_add_or_edit")
        jsonGenerator.writeBoolean(allowedToAddOrEdit)
        val type = `object`.type
        jsonGenerator.writeFieldName("type")
        jsonGenerator.writeNumber(type)
        // Each entry is written under its key as a complete nested object, and a null map is left
        // out entirely.
        val mealProducts = `object`.mealProducts
        if (mealProducts != null) {
            jsonGenerator.writeFieldName("meal_products")
            jsonGenerator.writeStartObject()
            for ((key, item) in mealProducts) {
                jsonGenerator.writeFieldName(key)
                mealProductJsonModelMapper.serialize(item, jsonGenerator, true)
            }
            jsonGenerator.writeEndObject()
        }
        val portions = `object`.portions
        if (portions != null) {
            jsonGenerator.writeFieldName("portions")
            jsonGenerator.writeStartObject()
            for ((key, item) in portions) {
                jsonGenerator.writeFieldName(key)
                foodPortionJsonModelMapper.serialize(item, jsonGenerator, true)
            }
            jsonGenerator.writeEndObject()
        }
        val groupCode = `object`.groupCode
        jsonGenerator.writeFieldName("group_code")
        jsonGenerator.writeNumber(groupCode)
        val dbId = `object`.dbId
        jsonGenerator.writeFieldName("db_id")
        jsonGenerator.writeNumber(dbId)
        val brand = `object`.brand
        if (brand != null) {
            jsonGenerator.writeFieldName("brand")
            jsonGenerator.writeString(brand)
        }
        val description = `object`.description
        if (description != null) {
            jsonGenerator.writeFieldName("description")
            jsonGenerator.writeString(description)
        }
        val searchField = `object`.searchField
        if (searchField != null) {
            jsonGenerator.writeFieldName("searchfield")
            jsonGenerator.writeString(searchField)
        }
        val urlId = `object`.urlId
        if (urlId != null) {
            jsonGenerator.writeFieldName("url_id")
            jsonGenerator.writeString(urlId)
        }
        val deleted = `object`.deleted
        jsonGenerator.writeFieldName("deleted")
        jsonGenerator.writeNumber(deleted)
        val timestampEdit = `object`.timestampEdit
        jsonGenerator.writeFieldName("timestamp_edit")
        jsonGenerator.writeNumber(timestampEdit)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * anyMapper handles the untyped nutrition values, and all three mappers are shared by
         * every instance.
         */
        private val anyMapper = LoganSquare.mapperFor(Any::class.java)
        private val mealProductJsonModelMapper = LoganSquare.mapperFor(FoodDefinitionJsonModel.MealProductJsonModel::class.java)
        private val foodPortionJsonModelMapper = LoganSquare.mapperFor(FoodPortionJsonModel::class.java)
    }
}
