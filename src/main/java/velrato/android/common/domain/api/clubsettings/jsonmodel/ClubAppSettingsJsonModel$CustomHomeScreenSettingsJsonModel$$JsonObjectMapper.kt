/*
 * Reads and writes the custom home screen look of a club's app, one flat JSON object of colors,
 * layout and image settings, with Jackson's streaming API. parse advances over each key and hands
 * it to parseField, which converts the value with Jackson's lenient getters and ignores keys it
 * does not know. serialize writes itemsPerRow and the two flags every time, and each nullable
 * field only when it holds a value. The ClubAppSettingsJsonModel mapper calls this one for its
 * customHomeScreenSettings key.
 */
package velrato.android.common.domain.api.clubsettings.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubAppSettingsJsonModel$CustomHomeScreenSettingsJsonModel$$JsonObjectMapper` : JsonMapper<ClubAppSettingsJsonModel.CustomHomeScreenSettingsJsonModel>() {
    /**
     * A value that is not an object returns null, and skipChildren passes over it if it is an
     * array; the settings mapper then keeps its existing value.
     */
    override fun parse(parser: JsonParser): ClubAppSettingsJsonModel.CustomHomeScreenSettingsJsonModel? {
        val `object` = ClubAppSettingsJsonModel.CustomHomeScreenSettingsJsonModel()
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

    override fun parseField(`object`: ClubAppSettingsJsonModel.CustomHomeScreenSettingsJsonModel, fieldName: String?, parser: JsonParser) {
        // Text fields use getValueAsString(null), so JSON null, an object or an array gives null,
        // while a number is kept as its text, e.g. 12 becomes "12". itemsPerRow reads null or
        // non-numeric text as 0, and the two flags read null as false. backgroundOverlayOpacity
        // checks for null first so a null opacity stays null instead of 0; otherwise it is read as
        // a double and narrowed to Float, e.g. 0.35 becomes 0.35f.
        when (fieldName) {
            "backgroundColor" -> `object`.backgroundColor = parser.getValueAsString(null)
            "itemsPerRow" -> `object`.itemsPerRow = parser.valueAsInt
            "horizontalTextAlignment" -> `object`.horizontalTextAlignment = parser.getValueAsString(null)
            "textShadowEnabled" -> `object`.textShadowEnabled = parser.valueAsBoolean
            "homeScreenItemsShape" -> `object`.homeScreenItemsShape = parser.getValueAsString(null)
            "headerBackgroundType" -> `object`.headerBackgroundType = parser.getValueAsString(null)
            "useBackgroundImage" -> `object`.useBackgroundImage = parser.valueAsBoolean
            "backgroundImage" -> `object`.backgroundImage = parser.getValueAsString(null)
            "backgroundOverlayColor" -> `object`.backgroundOverlayColor = parser.getValueAsString(null)
            "backgroundOverlayOpacity" -> `object`.backgroundOverlayOpacity = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsDouble.toFloat()
            "tileBorderColor" -> `object`.tileBorderColor = parser.getValueAsString(null)
        }
    }

    /**
     * Omitted keys are skipped on the next parse, so the model keeps its defaults for them; the
     * flags and itemsPerRow always round-trip.
     */
    override fun serialize(`object`: ClubAppSettingsJsonModel.CustomHomeScreenSettingsJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val backgroundColor = `object`.backgroundColor
        if (backgroundColor != null) {
            jsonGenerator.writeFieldName("backgroundColor")
            jsonGenerator.writeString(backgroundColor)
        }
        val itemsPerRow = `object`.itemsPerRow
        jsonGenerator.writeFieldName("itemsPerRow")
        jsonGenerator.writeNumber(itemsPerRow)
        val horizontalTextAlignment = `object`.horizontalTextAlignment
        if (horizontalTextAlignment != null) {
            jsonGenerator.writeFieldName("horizontalTextAlignment")
            jsonGenerator.writeString(horizontalTextAlignment)
        }
        val textShadowEnabled = `object`.textShadowEnabled
        jsonGenerator.writeFieldName("textShadowEnabled")
        jsonGenerator.writeBoolean(textShadowEnabled)
        val homeScreenItemsShape = `object`.homeScreenItemsShape
        if (homeScreenItemsShape != null) {
            jsonGenerator.writeFieldName("homeScreenItemsShape")
            jsonGenerator.writeString(homeScreenItemsShape)
        }
        val headerBackgroundType = `object`.headerBackgroundType
        if (headerBackgroundType != null) {
            jsonGenerator.writeFieldName("headerBackgroundType")
            jsonGenerator.writeString(headerBackgroundType)
        }
        val useBackgroundImage = `object`.useBackgroundImage
        jsonGenerator.writeFieldName("useBackgroundImage")
        jsonGenerator.writeBoolean(useBackgroundImage)
        val backgroundImage = `object`.backgroundImage
        if (backgroundImage != null) {
            jsonGenerator.writeFieldName("backgroundImage")
            jsonGenerator.writeString(backgroundImage)
        }
        val backgroundOverlayColor = `object`.backgroundOverlayColor
        if (backgroundOverlayColor != null) {
            jsonGenerator.writeFieldName("backgroundOverlayColor")
            jsonGenerator.writeString(backgroundOverlayColor)
        }
        // Opacity is written as a float only when set, matching the null check in parseField.
        val backgroundOverlayOpacity = `object`.backgroundOverlayOpacity
        if (backgroundOverlayOpacity != null) {
            jsonGenerator.writeFieldName("backgroundOverlayOpacity")
            jsonGenerator.writeNumber(backgroundOverlayOpacity)
        }
        val tileBorderColor = `object`.tileBorderColor
        if (tileBorderColor != null) {
            jsonGenerator.writeFieldName("tileBorderColor")
            jsonGenerator.writeString(tileBorderColor)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
