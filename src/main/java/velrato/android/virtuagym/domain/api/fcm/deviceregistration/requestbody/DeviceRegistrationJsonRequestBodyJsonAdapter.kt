/*
 * Moshi adapter for the device registration request body. device_type and app_id are required
 * strings. registration_id and device_registration_guid are optional. fromJson collects keys in
 * any order, skipping unknown ones, and then checks only the two required fields. toJson writes
 * all four keys in a fixed order.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [DeviceRegistrationJsonRequestBody].
 */
internal class DeviceRegistrationJsonRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceRegistrationJsonRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device_type", "app_id", "registration_id", "device_registration_guid")
    /**
     * Used for device_type and app_id, which reject JSON null.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "device_type")
    /**
     * The javaObjectType lookup gives a null-accepting String adapter, so a JSON null here becomes
     * a Kotlin null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.javaObjectType, emptySet(), "registration_id")

    override fun fromJson(reader: JsonReader): DeviceRegistrationJsonRequestBody? {
        reader.beginObject()
        var device_type: String? = null
        var app_id: String? = null
        var registration_id: String? = null
        var device_registration_guid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> device_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_type", "device_type", reader)
                1 -> app_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app_id", "app_id", reader)
                // A null value, or a missing key, leaves these two optional fields null without an
                // error.
                2 -> registration_id = nullableStringAdapter.fromJson(reader)
                3 -> device_registration_guid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only device_type and app_id can throw missingProperty here. For example,
        // {"device_type":"x","app_id":"y"} builds a body with both ids null.
        return DeviceRegistrationJsonRequestBody(
            device_type = device_type ?: throw Util.missingProperty("device_type", "device_type", reader),
            app_id = app_id ?: throw Util.missingProperty("app_id", "app_id", reader),
            registration_id = registration_id,
            device_registration_guid = device_registration_guid
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceRegistrationJsonRequestBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // With Moshi's default writer settings, a null registration_id or device_registration_guid
        // drops that key from the output instead of writing null.
        writer.beginObject()
        writer.name("device_type")
        stringAdapter.toJson(writer, value.device_type)
        writer.name("app_id")
        stringAdapter.toJson(writer, value.app_id)
        writer.name("registration_id")
        nullableStringAdapter.toJson(writer, value.registration_id)
        writer.name("device_registration_guid")
        nullableStringAdapter.toJson(writer, value.device_registration_guid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceRegistrationJsonRequestBody)"
}
