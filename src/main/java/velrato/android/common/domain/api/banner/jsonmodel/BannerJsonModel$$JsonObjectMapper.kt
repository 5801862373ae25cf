package velrato.android.common.domain.api.banner.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `BannerJsonModel$$JsonObjectMapper` : JsonMapper<BannerJsonModel>() {
    override fun parse(parser: JsonParser): BannerJsonModel? {
        val `object` = BannerJsonModel()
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

    override fun parseField(`object`: BannerJsonModel, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "id" -> `object`.id = parser.valueAsLong
            "title" -> `object`.title = parser.getValueAsString(null)
            "image" -> `object`.image = parser.getValueAsString(null)
            "link" -> `object`.link = parser.getValueAsString(null)
            "app_link" -> `object`.app_link = parser.getValueAsString(null)
            "app_link_data" -> `object`.app_link_data = parser.getValueAsString(null)
            "valid_from" -> `object`.valid_from = parser.valueAsLong
            "valid_till" -> `object`.valid_till = parser.valueAsLong
            "club_id" -> `object`.club_id = parser.valueAsLong
            "target" -> `object`.target = parser.getValueAsString(null)
            "deleted" -> `object`.deleted = parser.valueAsInt
            "modified" -> `object`.modified = parser.valueAsLong
            "created" -> `object`.created = parser.valueAsLong
        }
    }

    override fun serialize(`object`: BannerJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val id = `object`.id
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        val title = `object`.title
        if (title != null) {
            jsonGenerator.writeFieldName("title")
            jsonGenerator.writeString(title)
        }
        val image = `object`.image
        if (image != null) {
            jsonGenerator.writeFieldName("image")
            jsonGenerator.writeString(image)
        }
        val link = `object`.link
        if (link != null) {
            jsonGenerator.writeFieldName("link")
            jsonGenerator.writeString(link)
        }
        val app_link = `object`.app_link
        if (app_link != null) {
            jsonGenerator.writeFieldName("app_link")
            jsonGenerator.writeString(app_link)
        }
        val app_link_data = `object`.app_link_data
        if (app_link_data != null) {
            jsonGenerator.writeFieldName("app_link_data")
            jsonGenerator.writeString(app_link_data)
        }
        val valid_from = `object`.valid_from
        jsonGenerator.writeFieldName("valid_from")
        jsonGenerator.writeNumber(valid_from)
        val valid_till = `object`.valid_till
        jsonGenerator.writeFieldName("valid_till")
        jsonGenerator.writeNumber(valid_till)
        val club_id = `object`.club_id
        jsonGenerator.writeFieldName("club_id")
        jsonGenerator.writeNumber(club_id)
        val target = `object`.target
        if (target != null) {
            jsonGenerator.writeFieldName("target")
            jsonGenerator.writeString(target)
        }
        val deleted = `object`.deleted
        jsonGenerator.writeFieldName("deleted")
        jsonGenerator.writeNumber(deleted)
        val modified = `object`.modified
        jsonGenerator.writeFieldName("modified")
        jsonGenerator.writeNumber(modified)
        val created = `object`.created
        jsonGenerator.writeFieldName("created")
        jsonGenerator.writeNumber(created)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
