/*
 * Converts between a JSON object with "schedule_id", "name" and "deleted" and
 * ScheduleFilterJsonModel.Schedule with Moshi. fromJson maps each known key to an index, reads it
 * with the matching adapter and clears that key's bit in mask0. Unknown keys are skipped. It then
 * constructs the object through the cached default-argument constructor so that absent keys keep
 * the class defaults. toJson writes all three fields in the same order every time.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ScheduleFilterJsonModel.Schedule].
 */
internal class ScheduleFilterJsonModel_ScheduleJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleFilterJsonModel.Schedule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("schedule_id", "name", "deleted")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "schedule_id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * "deleted" is read and written as a plain Int, not as a JSON boolean, so true or false in the
     * input fails the read.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "deleted")

    @Volatile
    private var constructorRef: Constructor<ScheduleFilterJsonModel.Schedule>? = null

    override fun fromJson(reader: JsonReader): ScheduleFilterJsonModel.Schedule {
        var schedule_id: Long? = 0L
        var name: String? = null
        var deleted: Int? = 0
        // Bits 0, 1 and 2 stand for schedule_id, name and deleted. For example, input with only
        // "schedule_id" gives -1 and -2 = -2. Bits 1 and 2 stay set, so name and deleted take
        // their declared defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Each non-null property rejects an explicit JSON null with a
                    // JsonDataException. A key that appears twice keeps its last value.
                    schedule_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedule_id", "schedule_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    // Clears bit 2 (value 4). If all three keys are present, the mask ends at -8,
                    // so every passed value is used.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A volatile cache: the first parse pays for the reflection lookup, and concurrent first
        // parses may both look up and store the same constructor.
        val localConstructor: Constructor<ScheduleFilterJsonModel.Schedule>? = this.constructorRef
        val constructor: Constructor<ScheduleFilterJsonModel.Schedule>
        if (localConstructor == null) {
            // The parameter types must follow the primary constructor order, then the mask int and
            // the DefaultConstructorMarker type. A change to Schedule's properties needs matching
            // changes here, in newInstance and in the mask bits.
            constructor = ScheduleFilterJsonModel.Schedule::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            schedule_id,
            name,
            deleted,
            mask0,
            null
        )
    }

    /**
     * A null value throws. Use nullSafe() to write nullable Schedule values.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleFilterJsonModel.Schedule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schedule_id")
        longAdapter.toJson(writer, value.schedule_id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleFilterJsonModel.Schedule)"
}
