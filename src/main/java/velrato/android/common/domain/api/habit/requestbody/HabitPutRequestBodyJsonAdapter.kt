/*
 * Reads and writes HabitPutRequestBody with Moshi. All three fields are required and have no
 * defaults. fromJson collects them into nullable locals and builds the body only once each has
 * been seen. toJson writes enabled, version and timestamp_edit in that order.
 */
package velrato.android.common.domain.api.habit.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [HabitPutRequestBody].
 */
internal class HabitPutRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<HabitPutRequestBody>() {
    /**
     * The position of each name is the case number that selectName gives fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "version", "timestamp_edit")
    /**
     * Used for both enabled and version.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "enabled")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "timestamp_edit")

    override fun fromJson(reader: JsonReader): HabitPutRequestBody {
        var enabled: Int? = null
        var version: Int? = null
        var timestamp_edit: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with JSON null fails at once. A key that never appears fails only
                // after the object ends, through missingProperty.
                0 -> enabled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                1 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> timestamp_edit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_edit", "timestamp_edit", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"enabled":1,"version":2}, the missing timestamp_edit throws here, after the whole
        // object has been read.
        return HabitPutRequestBody(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            timestamp_edit = timestamp_edit ?: throw Util.missingProperty("timestamp_edit", "timestamp_edit", reader)
        )
    }

    /**
     * A null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: HabitPutRequestBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        intAdapter.toJson(writer, value.enabled)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("timestamp_edit")
        longAdapter.toJson(writer, value.timestamp_edit)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitPutRequestBody)"
}
