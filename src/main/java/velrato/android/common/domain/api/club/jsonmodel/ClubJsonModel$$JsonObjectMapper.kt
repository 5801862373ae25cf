/*
 * Reads and writes ClubJsonModel for LoganSquare with Jackson's streaming parser and generator.
 * parse puts the parser on the object's opening brace, then for each key moves to its value and
 * hands both to parseField, which sets the matching property. Lists of opening periods and
 * services go to the nested mappers held in the companion object. serialize writes the properties
 * back in a fixed order. It always includes id, colour and accent_color and leaves out every
 * nullable property that is null, so a round trip keeps absent values null.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `ClubJsonModel$$JsonObjectMapper` : JsonMapper<ClubJsonModel>() {
    override fun parse(parser: JsonParser): ClubJsonModel? {
        val `object` = ClubJsonModel()
        // A parser that has not been moved yet has no current token, so this call moves it onto
        // the first token. A nested call from an array loop arrives already placed on the element.
        if (parser.currentToken() == null) {
            parser.nextToken()
        }
        // Anything other than an object, such as null, a string or an array, is skipped whole and
        // gives null; the list loops in parseField drop such null results.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // The loop ends on the object's closing brace and leaves the parser there, so a caller
        // looping over an array can step to the next element.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(`object`, fieldName, parser)
            // This skips the value's nested content when parseField did not read it, such as an
            // object under an unknown key. After a scalar, or after an array or object that was
            // fully read, it does nothing.
            parser.skipChildren()
        }
        return `object`
    }

    override fun parseField(`object`: ClubJsonModel, fieldName: String?, parser: JsonParser) {
        // Unknown keys match no branch and leave the model unchanged. id, colour and accent_color
        // use Jackson's numeric coercion, which gives 0 for a JSON null; only superclub_id keeps
        // null apart from a number. The string fields get null for a JSON null.
        when (fieldName) {
            "id" -> `object`.id = parser.valueAsLong
            "superclub_id" -> `object`.superclub_id = if (parser.currentToken() == JsonToken.VALUE_NULL) null else parser.valueAsLong
            "url_id" -> `object`.url_id = parser.getValueAsString(null)
            "name" -> `object`.name = parser.getValueAsString(null)
            "domain" -> `object`.domain = parser.getValueAsString(null)
            "description" -> `object`.description = parser.getValueAsString(null)
            "logo" -> `object`.logo = parser.getValueAsString(null)
            "logobg" -> `object`.logobg = parser.getValueAsString(null)
            "website" -> `object`.website = parser.getValueAsString(null)
            "pro_link" -> `object`.pro_link = parser.getValueAsString(null)
            "email" -> `object`.email = parser.getValueAsString(null)
            "phone" -> `object`.phone = parser.getValueAsString(null)
            "location" -> `object`.location = parser.getValueAsString(null)
            "formatted_address" -> `object`.formatted_address = parser.getValueAsString(null)
            "street_name" -> `object`.street_name = parser.getValueAsString(null)
            "city" -> `object`.city = parser.getValueAsString(null)
            "zipcode" -> `object`.zipcode = parser.getValueAsString(null)
            "country_code" -> `object`.country_code = parser.getValueAsString(null)
            "currency_sign" -> `object`.currency_sign = parser.getValueAsString(null)
            "lang" -> `object`.lang = parser.getValueAsString(null)
            "hours" -> {
                // Each element is parsed by the opening-period mapper, which returns null for an
                // element that is not an object; those elements are left out, so [{...}, null]
                // gives a one-item list. A value that is not an array, including JSON null, sets
                // hours to null.
                if (parser.currentToken() == JsonToken.START_ARRAY) {
                    val collection = ArrayList<ClubOpeningPeriodJsonModel>()
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        clubOpeningPeriodJsonModelMapper.parse(parser)?.let { collection.add(it) }
                    }
                    `object`.hours = collection
                } else {
                    `object`.hours = null
                }
            }
            "hours_notes" -> `object`.hours_notes = parser.getValueAsString(null)
            "services" -> {
                // Same rules as hours: elements that are not objects are dropped, and a value that
                // is not an array gives null.
                if (parser.currentToken() == JsonToken.START_ARRAY) {
                    val collection = ArrayList<ClubServiceJsonModel>()
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        clubServiceJsonModelMapper.parse(parser)?.let { collection.add(it) }
                    }
                    `object`.services = collection
                } else {
                    `object`.services = null
                }
            }
            "colour" -> `object`.colour = parser.valueAsInt
            "accent_color" -> `object`.accent_color = parser.valueAsInt
            "features" -> {
                // Builds the map from a JSON object of name to flag, reading each key's text and
                // then stepping to its value. A key whose value is JSON null is left out of the
                // map. A features value that is not an object sets features to null.
                if (parser.currentToken() == JsonToken.START_OBJECT) {
                    val map = HashMap<String, Boolean>()
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        val key = parser.text
                        parser.nextToken()
                        if (parser.currentToken() != JsonToken.VALUE_NULL) {
                            parser.valueAsBoolean?.let { map[key] = it }
                        }
                    }
                    `object`.features = map
                } else {
                    `object`.features = null
                }
            }
        }
    }

    override fun serialize(`object`: ClubJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // When writeStartAndEnd is false, only the fields are written, for a caller that has
        // already opened the enclosing object and will close it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // id is a primitive and is always written, so a model that was never filled in writes id
        // 0.
        val id = `object`.id
        jsonGenerator.writeFieldName("id")
        jsonGenerator.writeNumber(id)
        // From here on, each nullable property is written only when it is non-null, so absent
        // values stay absent on a round trip instead of becoming JSON null.
        val superclub_id = `object`.superclub_id
        if (superclub_id != null) {
            jsonGenerator.writeFieldName("superclub_id")
            jsonGenerator.writeNumber(superclub_id)
        }
        val url_id = `object`.url_id
        if (url_id != null) {
            jsonGenerator.writeFieldName("url_id")
            jsonGenerator.writeString(url_id)
        }
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeFieldName("name")
            jsonGenerator.writeString(name)
        }
        val domain = `object`.domain
        if (domain != null) {
            jsonGenerator.writeFieldName("domain")
            jsonGenerator.writeString(domain)
        }
        val description = `object`.description
        if (description != null) {
            jsonGenerator.writeFieldName("description")
            jsonGenerator.writeString(description)
        }
        val logo = `object`.logo
        if (logo != null) {
            jsonGenerator.writeFieldName("logo")
            jsonGenerator.writeString(logo)
        }
        val logobg = `object`.logobg
        if (logobg != null) {
            jsonGenerator.writeFieldName("logobg")
            jsonGenerator.writeString(logobg)
        }
        val website = `object`.website
        if (website != null) {
            jsonGenerator.writeFieldName("website")
            jsonGenerator.writeString(website)
        }
        val pro_link = `object`.pro_link
        if (pro_link != null) {
            jsonGenerator.writeFieldName("pro_link")
            jsonGenerator.writeString(pro_link)
        }
        val email = `object`.email
        if (email != null) {
            jsonGenerator.writeFieldName("email")
            jsonGenerator.writeString(email)
        }
        val phone = `object`.phone
        if (phone != null) {
            jsonGenerator.writeFieldName("phone")
            jsonGenerator.writeString(phone)
        }
        val location = `object`.location
        if (location != null) {
            jsonGenerator.writeFieldName("location")
            jsonGenerator.writeString(location)
        }
        val formatted_address = `object`.formatted_address
        if (formatted_address != null) {
            jsonGenerator.writeFieldName("formatted_address")
            jsonGenerator.writeString(formatted_address)
        }
        val street_name = `object`.street_name
        if (street_name != null) {
            jsonGenerator.writeFieldName("street_name")
            jsonGenerator.writeString(street_name)
        }
        val city = `object`.city
        if (city != null) {
            jsonGenerator.writeFieldName("city")
            jsonGenerator.writeString(city)
        }
        val zipcode = `object`.zipcode
        if (zipcode != null) {
            jsonGenerator.writeFieldName("zipcode")
            jsonGenerator.writeString(zipcode)
        }
        val country_code = `object`.country_code
        if (country_code != null) {
            jsonGenerator.writeFieldName("country_code")
            jsonGenerator.writeString(country_code)
        }
        val currency_sign = `object`.currency_sign
        if (currency_sign != null) {
            jsonGenerator.writeFieldName("currency_sign")
            jsonGenerator.writeString(currency_sign)
        }
        val lang = `object`.lang
        if (lang != null) {
            jsonGenerator.writeFieldName("lang")
            jsonGenerator.writeString(lang)
        }
        val hours = `object`.hours
        if (hours != null) {
            jsonGenerator.writeFieldName("hours")
            // Each opening period is written as a complete object, braces included, because true
            // is passed to its mapper.
            jsonGenerator.writeStartArray()
            for (item in hours) {
                clubOpeningPeriodJsonModelMapper.serialize(item, jsonGenerator, true)
            }
            jsonGenerator.writeEndArray()
        }
        val hours_notes = `object`.hours_notes
        if (hours_notes != null) {
            jsonGenerator.writeFieldName("hours_notes")
            jsonGenerator.writeString(hours_notes)
        }
        val services = `object`.services
        if (services != null) {
            jsonGenerator.writeFieldName("services")
            jsonGenerator.writeStartArray()
            for (item in services) {
                clubServiceJsonModelMapper.serialize(item, jsonGenerator, true)
            }
            jsonGenerator.writeEndArray()
        }
        // colour and accent_color are always written, like id, as 0 when unset.
        val colour = `object`.colour
        jsonGenerator.writeFieldName("colour")
        jsonGenerator.writeNumber(colour)
        val accent_color = `object`.accent_color
        jsonGenerator.writeFieldName("accent_color")
        jsonGenerator.writeNumber(accent_color)
        val features = `object`.features
        if (features != null) {
            jsonGenerator.writeFieldName("features")
            jsonGenerator.writeStartObject()
            // Writes one boolean per entry, in the map's own iteration order.
            for ((key, item) in features) {
                jsonGenerator.writeFieldName(key)
                jsonGenerator.writeBoolean(item)
            }
            jsonGenerator.writeEndObject()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * These are looked up once, when the companion is first used, and shared by every instance
         * of this mapper.
         */
        private val clubOpeningPeriodJsonModelMapper = LoganSquare.mapperFor(ClubOpeningPeriodJsonModel::class.java)
        private val clubServiceJsonModelMapper = LoganSquare.mapperFor(ClubServiceJsonModel::class.java)
    }
}
