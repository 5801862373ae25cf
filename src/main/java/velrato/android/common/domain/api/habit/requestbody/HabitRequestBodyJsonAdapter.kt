/*
 * Reads and writes HabitRequestBody with Moshi. name, habit_type and daily_goal are optional and
 * may be null. enabled, version, timestamp_start and preferred_days must appear with non-null
 * values. fromJson gathers every key into a nullable local and checks the required ones only after
 * the object ends. toJson writes all seven fields in a fixed order.
 */
package velrato.android.common.domain.api.habit.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [HabitRequestBody].
 */
internal class HabitRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<HabitRequestBody>() {
    /**
     * The order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "habit_type", "daily_goal", "enabled", "version", "timestamp_start", "preferred_days")
    /**
     * Shared by name and habit_type, which both accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * The boxed Float type lets daily_goal come back as null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "daily_goal")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "enabled")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "timestamp_start")
    /**
     * Reads the same String type as nullableStringAdapter, but for preferred_days its null result
     * is turned into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "preferred_days")

    override fun fromJson(reader: JsonReader): HabitRequestBody {
        var name: String? = null
        var habit_type: String? = null
        var daily_goal: Float? = null
        var enabled: Int? = null
        var version: Int? = null
        var timestamp_start: Long? = null
        var preferred_days: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The three optional fields take whatever is read, null included, and stay null
                // when their key is absent.
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> habit_type = nullableStringAdapter.fromJson(reader)
                2 -> daily_goal = nullableFloatAdapter.fromJson(reader)
                // A required key given as JSON null fails here at once.
                3 -> enabled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                4 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                5 -> timestamp_start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_start", "timestamp_start", reader)
                6 -> preferred_days = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferred_days", "preferred_days", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here, checked in this order. For an object
        // holding only name and enabled, enabled passes and version throws.
        return HabitRequestBody(
            name = name,
            habit_type = habit_type,
            daily_goal = daily_goal,
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            timestamp_start = timestamp_start ?: throw Util.missingProperty("timestamp_start", "timestamp_start", reader),
            preferred_days = preferred_days ?: throw Util.missingProperty("preferred_days", "preferred_days", reader)
        )
    }

    /**
     * A null value throws. A null name, habit_type or daily_goal is handed to its nullable adapter
     * like any other value.
     */
    override fun toJson(writer: JsonWriter, value: HabitRequestBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("habit_type")
        nullableStringAdapter.toJson(writer, value.habit_type)
        writer.name("daily_goal")
        nullableFloatAdapter.toJson(writer, value.daily_goal)
        writer.name("enabled")
        intAdapter.toJson(writer, value.enabled)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("timestamp_start")
        longAdapter.toJson(writer, value.timestamp_start)
        writer.name("preferred_days")
        stringAdapter.toJson(writer, value.preferred_days)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitRequestBody)"
}
