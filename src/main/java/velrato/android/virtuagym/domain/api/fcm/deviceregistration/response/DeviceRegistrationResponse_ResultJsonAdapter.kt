/*
 * Moshi adapter for the nested Result object, which holds one optional device_registration_guid.
 * Unknown keys are skipped. No key is required, so an empty object {} still yields a Result with a
 * null guid.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [DeviceRegistrationResponse.Result].
 */
internal class DeviceRegistrationResponse_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceRegistrationResponse.Result>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device_registration_guid")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.javaObjectType, emptySet(), "device_registration_guid")

    override fun fromJson(reader: JsonReader): DeviceRegistrationResponse.Result? {
        reader.beginObject()
        var device_registration_guid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or an absent key both leave the guid null.
                0 -> device_registration_guid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This never throws missingProperty, because the single field is optional.
        return DeviceRegistrationResponse.Result(
            device_registration_guid = device_registration_guid
        )
    }

    /**
     * Under Moshi's default writer settings, a null guid is dropped from the output, which leaves
     * {}.
     */
    override fun toJson(writer: JsonWriter, value: DeviceRegistrationResponse.Result?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_registration_guid")
        nullableStringAdapter.toJson(writer, value.device_registration_guid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceRegistrationResponse.Result)"
}
