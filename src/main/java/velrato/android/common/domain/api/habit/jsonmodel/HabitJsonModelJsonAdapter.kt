/*
 * Reads and writes HabitJsonModel with Moshi. fromJson walks the object's keys, keeps each known
 * value in a local and records in mask0 which keys appeared. It then calls the data class's
 * default-argument constructor, so every absent key takes the default written in HabitJsonModel.
 * That constructor is found by reflection on first use and kept in constructorRef. toJson writes
 * all eight fields back in a fixed order.
 */
package velrato.android.common.domain.api.habit.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [HabitJsonModel].
 */
internal class HabitJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<HabitJsonModel>() {
    /**
     * The position of each name here is the case number that selectName returns in fromJson, so
     * this order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guid", "user_id", "habit_type", "enabled", "daily_goal", "preferred_days", "timestamp_start", "timestamp_edit")
    /**
     * Only guid may be null. For every other field, a null result from its adapter is turned into
     * an error in fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "guid")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "user_id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "habit_type")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "enabled")
    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "daily_goal")

    @Volatile
    private var constructorRef: Constructor<HabitJsonModel>? = null

    override fun fromJson(reader: JsonReader): HabitJsonModel {
        var guid: String? = null
        var user_id: Long? = 0L
        var habit_type: String? = null
        // These starting values are placeholders only. When a key is absent its mask bit stays set
        // and the constructor uses HabitJsonModel's default instead, so a missing enabled gives
        // true, not this false.
        var enabled: Boolean? = false
        var daily_goal: Float? = 0f
        var preferred_days: String? = null
        var timestamp_start: Long? = 0L
        var timestamp_edit: Long? = 0L
        // With all 32 bits set, every parameter takes its default. Each key read clears its own
        // bit, from bit 0 for guid up to bit 7 for timestamp_edit. If only guid and enabled
        // arrive, bits 0 and 3 are cleared and the other six fields get their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    guid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A key that is present with JSON null fails here instead of falling back to
                    // the default.
                    user_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    habit_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("habit_type", "habit_type", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                // A number counts as true unless it is 0, so 1 and 2 both give true. A boolean is
                // read as it is, and null fails.
                3 -> {
                    // A listed habit's enabled is true or false; a new one's is answered as the app sends it, 1 or 0.
                    enabled = if (reader.peek() == JsonReader.Token.NUMBER) reader.nextInt() != 0
                        else booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    daily_goal = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daily_goal", "daily_goal", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    preferred_days = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferred_days", "preferred_days", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    timestamp_start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_start", "timestamp_start", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    timestamp_edit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_edit", "timestamp_edit", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<HabitJsonModel>? = this.constructorRef
        val constructor: Constructor<HabitJsonModel>
        if (localConstructor == null) {
            // The default-argument constructor takes the eight values, then the mask, then a
            // marker parameter that is passed as null.
            constructor = HabitJsonModel::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // Any value whose bit is still set is ignored and replaced by its default.
        return constructor.newInstance(
            guid,
            user_id,
            habit_type,
            enabled,
            daily_goal,
            preferred_days,
            timestamp_start,
            timestamp_edit,
            mask0,
            null
        )
    }

    /**
     * enabled is always written as a JSON boolean, even though fromJson also accepts 1 or 0. A
     * null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: HabitJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guid")
        nullableStringAdapter.toJson(writer, value.guid)
        writer.name("user_id")
        longAdapter.toJson(writer, value.user_id)
        writer.name("habit_type")
        stringAdapter.toJson(writer, value.habit_type)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("daily_goal")
        floatAdapter.toJson(writer, value.daily_goal)
        writer.name("preferred_days")
        stringAdapter.toJson(writer, value.preferred_days)
        writer.name("timestamp_start")
        longAdapter.toJson(writer, value.timestamp_start)
        writer.name("timestamp_edit")
        longAdapter.toJson(writer, value.timestamp_edit)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitJsonModel)"
}
