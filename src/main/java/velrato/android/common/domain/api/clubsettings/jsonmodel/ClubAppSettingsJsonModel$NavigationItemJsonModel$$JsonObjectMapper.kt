/*
 * Reads and writes one navigation item of a club's app settings as a JSON object, using
 * LoganSquare's streaming parser and generator. parse checks that the parser is on an object,
 * creates an empty model and passes each key's value to parseField, which sets the matching
 * property and ignores keys it does not know. serialize writes the same keys back. It always
 * writes the id, the flag, visibility and deleted, and leaves out any string or order that is
 * null, so a written item parses back to the same values.
 */
package velrato.android.common.domain.api.clubsettings.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubAppSettingsJsonModel$NavigationItemJsonModel$$JsonObjectMapper` : JsonMapper<ClubAppSettingsJsonModel.NavigationItemJsonModel>() {
    /**
     * Returns null when the parser is not on an object, after skipping that value. Otherwise
     * returns a model in which every property the JSON lacks keeps its default.
     */
    override fun parse(parser: JsonParser): ClubAppSettingsJsonModel.NavigationItemJsonModel? {
        val `object` = ClubAppSettingsJsonModel.NavigationItemJsonModel()
        // At the start of a stream no token has been read yet, so the first one is fetched here.
        // When this is called for a nested value, the parser is already on it.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each pass reads a key, moves onto its value and lets parseField read it. skipChildren
        // then steps over any object or array value left unread, so the next nextToken lands on
        // the next key.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            parser.skipChildren()
        }
        return `object`
    }

    /**
     * Scalar reads use Jackson's coercion: a JSON null gives 0 for the Long and Int properties,
     * false for homeScreenVisible and null for the strings. Only homeScreenOrder is checked for
     * null first, so {"homeScreenOrder": null} leaves it null while {"visibility": null} sets
     * visibility to 0.
     */
    override fun parseField(`object`: ClubAppSettingsJsonModel.NavigationItemJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "navigationItemId" -> `object`.navigationItemId = parser.valueAsLong
            "homeScreenVisible" -> `object`.homeScreenVisible = parser.valueAsBoolean
            "homeScreenLabel" -> `object`.homeScreenLabel = parser.getValueAsString(null)
            "homeScreenOrder" -> `object`.homeScreenOrder = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsInt
            "homeScreenPicture" -> `object`.homeScreenPicture = parser.getValueAsString(null)
            "itemBackgroundColor" -> `object`.itemBackgroundColor = parser.getValueAsString(null)
            "visibility" -> `object`.visibility = parser.valueAsInt
            "appLink" -> `object`.appLink = parser.getValueAsString(null)
            "webLinkAuthenticationMethod" -> `object`.webLinkAuthenticationMethod = parser.getValueAsString(null)
            "deleted" -> `object`.deleted = parser.valueAsInt
        }
    }

    /**
     * When writeStartAndEnd is false, these keys go into an object the caller has already opened.
     */
    override fun serialize(`object`: ClubAppSettingsJsonModel.NavigationItemJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val navigationItemId = `object`.navigationItemId
        jsonGenerator.writeFieldName("navigationItemId")
        jsonGenerator.writeNumber(navigationItemId)
        val homeScreenVisible = `object`.homeScreenVisible
        jsonGenerator.writeFieldName("homeScreenVisible")
        jsonGenerator.writeBoolean(homeScreenVisible)
        val homeScreenLabel = `object`.homeScreenLabel
        // A null string is left out rather than written as JSON null, and parse then leaves it at
        // its null default.
        if (homeScreenLabel != null) {
            jsonGenerator.writeFieldName("homeScreenLabel")
            jsonGenerator.writeString(homeScreenLabel)
        }
        val homeScreenOrder = `object`.homeScreenOrder
        if (homeScreenOrder != null) {
            jsonGenerator.writeFieldName("homeScreenOrder")
            jsonGenerator.writeNumber(homeScreenOrder)
        }
        val homeScreenPicture = `object`.homeScreenPicture
        if (homeScreenPicture != null) {
            jsonGenerator.writeFieldName("homeScreenPicture")
            jsonGenerator.writeString(homeScreenPicture)
        }
        val itemBackgroundColor = `object`.itemBackgroundColor
        if (itemBackgroundColor != null) {
            jsonGenerator.writeFieldName("itemBackgroundColor")
            jsonGenerator.writeString(itemBackgroundColor)
        }
        val visibility = `object`.visibility
        jsonGenerator.writeFieldName("visibility")
        jsonGenerator.writeNumber(visibility)
        val appLink = `object`.appLink
        if (appLink != null) {
            jsonGenerator.writeFieldName("appLink")
            jsonGenerator.writeString(appLink)
        }
        val webLinkAuthenticationMethod = `object`.webLinkAuthenticationMethod
        if (webLinkAuthenticationMethod != null) {
            jsonGenerator.writeFieldName("webLinkAuthenticationMethod")
            jsonGenerator.writeString(webLinkAuthenticationMethod)
        }
        val deleted = `object`.deleted
        jsonGenerator.writeFieldName("deleted")
        jsonGenerator.writeNumber(deleted)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
