/*
 * Converts BodyMetricRequestBody to and from a JSON object whose keys match its property names.
 * Reading matches each key against a fixed option list and stores it in a nullable local for that
 * property. It then builds the object, failing on an explicit null or a missing key for every
 * property except unit. Writing names all six keys in declaration order and delegates each value
 * to the adapter for its type.
 */
package velrato.android.common.domain.api.bodymetric.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BodyMetricRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricRequestBody>() {
    /**
     * selectName returns a key's index in this list, so the order must match the when branches in
     * fromJson; a key not listed gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_id", "timestamp", "type", "unit", "value", "manual")

    /**
     * Shared by user_id and timestamp, although it is created with the user_id name.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(), "user_id"
    )

    /**
     * Shared by type and value; null results from it are rejected at each call site.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    /**
     * Same String type as stringAdapter, but its result is stored without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "unit"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "manual"
    )

    override fun fromJson(reader: JsonReader): BodyMetricRequestBody {
        // Each local starts as null, so a local still null after the loop means its key never
        // appeared.
        var user_id: Long? = null
        var timestamp: Long? = null
        var type: String? = null
        var unit: String? = null
        var value_: String? = null
        var manual: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // When a key repeats, the later value overwrites the earlier one, e.g. user_id 1
                // then user_id 2 yields 2.
                0 -> user_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "user_id", "user_id", reader
                )
                1 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp", "timestamp", reader
                )
                2 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // An explicit null and a missing unit key both leave unit null.
                3 -> unit = nullableStringAdapter.fromJson(reader)
                4 -> value_ = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value_", "value", reader)
                5 -> manual = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("manual", "manual", reader)
                -1 -> {
                    // Both the name and its value must be skipped, so unknown keys are ignored
                    // instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws missingProperty here for an absent key, as distinct from unexpectedNull in the
        // loop, which covers a key that is present but null.
        return BodyMetricRequestBody(
            user_id = user_id
                ?: throw Util.missingProperty("user_id", "user_id", reader),
            timestamp = timestamp
                ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            type = type
                ?: throw Util.missingProperty("type", "type", reader),
            unit = unit,
            value = value_
                ?: throw Util.missingProperty("value_", "value", reader),
            manual = manual
                ?: throw Util.missingProperty("manual", "manual", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BodyMetricRequestBody?) {
        // This adapter does not accept a null body itself; a nullable use must go through
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("user_id")
        longAdapter.toJson(writer, value_.user_id)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value_.unit)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("manual")
        booleanAdapter.toJson(writer, value_.manual)
        writer.endObject()
    }

    /**
     * Fixed label that identifies this adapter in debug output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(BodyMetricRequestBody)"
    }
}
