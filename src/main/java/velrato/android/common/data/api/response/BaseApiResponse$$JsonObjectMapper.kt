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
        if (jp.f() == null) {
            jp.z()
        }
        // Input that does not begin with an object yields null rather than a partly filled
        // instance.
        if (jp.f() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
            jp.A()
            return null
        }

        while (jp.z() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
            val fieldName = jp.e()
            jp.z()
            parseField(instance, fieldName, jp)
            jp.A()
        }
        return instance
    }

    /**
     * Unknown field names are ignored and leave that field at its default.
     */
    override fun parseField(instance: BaseApiResponse<JsonModelType>, fieldName: String, jp: com.fasterxml.jackson.core.JsonParser) {
        if ("result_count".equals(fieldName)) {
            instance.result_count = jp.v()
        } else if ("statuscode".equals(fieldName)) {
            instance.statuscode = jp.t()
        } else if ("statusmessage".equals(fieldName)) {
            instance.statusmessage = jp.x(null)
        } else if ("timestamp".equals(fieldName)) {
            instance.timestamp = jp.v()
        }
    }

    override fun serialize(`object`: BaseApiResponse<JsonModelType>, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.l()
        }

        val result_count = `object`.result_count
        jgen.d("result_count")
        jgen.j(result_count)

        val statuscode = `object`.statuscode
        jgen.d("statuscode")
        jgen.i(statuscode)

        // A null statusmessage is left out, while the three numeric fields are always written.
        if (`object`.statusmessage != null) {
            jgen.p("statusmessage", `object`.statusmessage)
        }

        val timestamp = `object`.timestamp
        jgen.d("timestamp")
        jgen.j(timestamp)

        if (writeStartAndEnd) {
            jgen.c()
        }
    }
}
