/*
 * Converts between a JSON object with "member_id", "name" and "picture" and
 * ScheduleFilterJsonModel.Instructor with Moshi. fromJson matches keys against options by index
 * and fills locals. For each key it finds, it clears that key's bit in mask0, and then it builds
 * the object through the cached default-argument constructor so that absent keys take their
 * declared defaults. toJson always writes all three names in the same order.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ScheduleFilterJsonModel.Instructor].
 */
internal class ScheduleFilterJsonModel_InstructorJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleFilterJsonModel.Instructor>() {
    private val options: JsonReader.Options = JsonReader.Options.of("member_id", "name", "picture")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "member_id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "picture")

    @Volatile
    private var constructorRef: Constructor<ScheduleFilterJsonModel.Instructor>? = null

    override fun fromJson(reader: JsonReader): ScheduleFilterJsonModel.Instructor {
        var member_id: Long? = 0L
        var name: String? = null
        var picture: String? = null
        // Bits 0, 1 and 2 stand for member_id, name and picture. For example, input with member_id
        // and name but no picture gives -1 and -2 and -3 = -4. Bit 2 (value 4) is still set, so
        // picture takes its declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Non-null properties reject an explicit JSON null with a JsonDataException,
                    // naming the property and the reader's path.
                    member_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("member_id", "member_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Unlike the other two keys, an explicit null is accepted here and still
                    // clears bit 2. So "picture": null yields null, while a missing "picture" key
                    // yields the declared default.
                    picture = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names not in options make selectName return -1. The name and its whole
                    // value, nested objects included, are then skipped, so unknown keys never fail
                    // the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ScheduleFilterJsonModel.Instructor>? = this.constructorRef
        val constructor: Constructor<ScheduleFilterJsonModel.Instructor>
        if (localConstructor == null) {
            // The order must match the primary constructor's parameters, followed by the mask int
            // and the DefaultConstructorMarker type. Changing the property list means changing
            // this signature, the newInstance arguments and the mask bits together.
            constructor = ScheduleFilterJsonModel.Instructor::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            member_id,
            name,
            picture,
            mask0,
            null
        )
    }

    /**
     * A null value throws at once. Callers that need null support wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ScheduleFilterJsonModel.Instructor?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("member_id")
        longAdapter.toJson(writer, value.member_id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("picture")
        // A null picture reaches the writer as a null value. Whether the "picture" pair then
        // appears depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.picture)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleFilterJsonModel.Instructor)"
}
