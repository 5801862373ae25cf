/*
 * Reads and writes a club's app settings with Jackson's streaming API. parse steps through the
 * keys, and parseField fills the club id directly, the home screen settings through the nested
 * CustomHomeScreenSettingsJsonModel mapper, and the navigation items one by one through the
 * NavigationItemJsonModel mapper. Both nested mappers live in the companion. serialize writes all
 * three keys every time.
 */
package velrato.android.common.domain.api.clubsettings.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubAppSettingsJsonModel$$JsonObjectMapper` : JsonMapper<ClubAppSettingsJsonModel>() {
    override fun parse(parser: JsonParser): ClubAppSettingsJsonModel? {
        val `object` = ClubAppSettingsJsonModel()
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // skipChildren skips the value of any unknown key when it is an object or array.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ClubAppSettingsJsonModel, fieldName: String?, parser: JsonParser) {
        // Unlike the response mappers, a value of the wrong shape leaves the field unchanged: a
        // non-object home screen value or a non-array navigationItems value keeps the model's own
        // value instead of being set to null.
        when (fieldName) {
            "clubId" -> `object`.clubId = parser.valueAsLong
            "customHomeScreenSettings" -> customHomeScreenSettingsJsonModelMapper.parse(parser)?.let { `object`.customHomeScreenSettings = it }
            "navigationItems" -> {
                if (parser.currentToken() == JsonToken.START_ARRAY) {
                    val collection = ArrayList<ClubAppSettingsJsonModel.NavigationItemJsonModel>()
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        // Entries the item mapper returns null for are dropped, so the list can be
                        // shorter than the JSON array.
                        navigationItemJsonModelMapper.parse(parser)?.let { collection.add(it) }
                    }
                    `object`.navigationItems = collection
                }
            }
        }
    }

    override fun serialize(`object`: ClubAppSettingsJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // No null checks here: the three keys are written whatever their values, with
        // navigationItems as an array, possibly empty.
        val clubId = `object`.clubId
        jsonGenerator.writeFieldName("clubId")
        jsonGenerator.writeNumber(clubId)
        val customHomeScreenSettings = `object`.customHomeScreenSettings
        jsonGenerator.writeFieldName("customHomeScreenSettings")
        customHomeScreenSettingsJsonModelMapper.serialize(customHomeScreenSettings, jsonGenerator, true)
        val navigationItems = `object`.navigationItems
        jsonGenerator.writeFieldName("navigationItems")
        jsonGenerator.writeStartArray()
        for (item in navigationItems) {
            navigationItemJsonModelMapper.serialize(item, jsonGenerator, true)
        }
        jsonGenerator.writeEndArray()
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val customHomeScreenSettingsJsonModelMapper = LoganSquare.mapperFor(ClubAppSettingsJsonModel.CustomHomeScreenSettingsJsonModel::class.java)
        private val navigationItemJsonModelMapper = LoganSquare.mapperFor(ClubAppSettingsJsonModel.NavigationItemJsonModel::class.java)
    }
}
