/*
 * Moshi adapter for DeviceRegistrationResponse. It requires only statuscode. statusmessage and
 * result may be null or absent. The nested result object is delegated to the Result adapter
 * obtained from Moshi. toJson writes all three keys in order.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [DeviceRegistrationResponse].
 */
internal class DeviceRegistrationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceRegistrationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage", "result")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "statuscode")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.javaObjectType, emptySet(), "statusmessage")
    /**
     * Moshi finds the adapter for the nested DeviceRegistrationResponse.Result. That adapter
     * parses the inner object.
     */
    private val nullableResultAdapter: JsonAdapter<DeviceRegistrationResponse.Result?> =
            moshi.adapter(DeviceRegistrationResponse.Result::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): DeviceRegistrationResponse? {
        reader.beginObject()
        var statuscode: Int? = null
        var statusmessage: String? = null
        var result: DeviceRegistrationResponse.Result? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> statuscode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statuscode", "statuscode", reader)
                // A null or missing statusmessage or result is accepted and stays null.
                1 -> statusmessage = nullableStringAdapter.fromJson(reader)
                2 -> result = nullableResultAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only statuscode can fail here. For example, {"statuscode":200} gives a response with
        // null statusmessage and null result.
        return DeviceRegistrationResponse(
            statuscode = statuscode ?: throw Util.missingProperty("statuscode", "statuscode", reader),
            statusmessage = statusmessage,
            result = result
        )
    }

    /**
     * A null value throws NullPointerException.
     */
    override fun toJson(writer: JsonWriter, value: DeviceRegistrationResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statuscode")
        intAdapter.toJson(writer, value.statuscode)
        writer.name("statusmessage")
        nullableStringAdapter.toJson(writer, value.statusmessage)
        writer.name("result")
        nullableResultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceRegistrationResponse)"
}
