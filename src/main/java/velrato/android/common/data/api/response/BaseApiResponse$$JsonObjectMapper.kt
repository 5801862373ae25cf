package velrato.android.common.data.api.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.bluelinelabs.logansquare.util.SimpleArrayMap

@Suppress("NAME_SHADOWING" , "LocalVariableName")
class `BaseApiResponse$$JsonObjectMapper`<JsonModelType>: JsonMapper<BaseApiResponse<JsonModelType>> {
    private val modelMapper: JsonMapper<JsonModelType>

    /**
     * Registers itself before resolving the model mapper, so a model type that refers back to this
     * type finds this instance instead of recursing.
     */
    constructor(type: ParameterizedType<*>, model: ParameterizedType<JsonModelType>, mappers: SimpleArrayMap<ParameterizedType<*>, JsonMapper<*>>) {
        mappers.put(type, this)
        modelMapper = LoganSquare.mapperFor(model, mappers)
    }

    override fun parse(jp: com.fasterxml.jackson.core.JsonParser): BaseApiResponse<JsonModelType>? {
        val instance = BaseApiResponse<JsonModelType>()
        if (jp.currentToken() == null) {
            jp.nextToken()
        }
        // Input that does not begin with an object yields null rather than a partly filled
        // instance.
        if (jp.currentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }

        while (jp.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
            val fieldName = jp.currentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            jp.skipChildren()
        }
        return instance
    }

    /**
     * Unknown field names are ignored and leave that field at its default.
     */
    override fun parseField(instance: BaseApiResponse<JsonModelType>, fieldName: String, jp: com.fasterxml.jackson.core.JsonParser) {
        if ("result_count".equals(fieldName)) {
            instance.result_count = jp.getValueAsLong()
        } else if ("statuscode".equals(fieldName)) {
            instance.statuscode = jp.getValueAsInt()
        } else if ("statusmessage".equals(fieldName)) {
            instance.statusmessage = jp.getValueAsString(null)
        } else if ("timestamp".equals(fieldName)) {
            instance.timestamp = jp.getValueAsLong()
        }
    }

    override fun serialize(`object`: BaseApiResponse<JsonModelType>, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }

        val result_count = `object`.result_count
        jgen.writeFieldName("result_count")
        jgen.writeNumber(result_count)

        val statuscode = `object`.statuscode
        jgen.writeFieldName("statuscode")
        jgen.writeNumber(statuscode)

        // A null statusmessage is left out, while the three numeric fields are always written.
        if (`object`.statusmessage != null) {
            jgen.writeStringField("statusmessage", `object`.statusmessage)
        }

        val timestamp = `object`.timestamp
        jgen.writeFieldName("timestamp")
        jgen.writeNumber(timestamp)

        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
