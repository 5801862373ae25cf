/*
 * Converts ScheduleEventInstructorJsonModel to and from an object with user_id, member_id, name
 * and picture. fromJson reads the keys that are present into locals and clears one mask bit for
 * each. It then calls the default-filling constructor, looked up by reflection once and cached, so
 * absent keys take the class defaults. toJson writes all four keys in a fixed order through one
 * Int adapter and one nullable String adapter.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ScheduleEventInstructorJsonModel].
 */
internal class ScheduleEventInstructorJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleEventInstructorJsonModel>() {
    /**
     * The indexes 0 to 3 are the when cases in fromJson, so names and cases must be reordered
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "member_id", "name", "picture")
    /**
     * Shared by user_id and member_id.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "user_id")
    /**
     * Shared by name and picture, both of which accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Set on the first fromJson call; a concurrent first call only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ScheduleEventInstructorJsonModel>? = null

    override fun fromJson(reader: JsonReader): ScheduleEventInstructorJsonModel {
        // The zeros are placeholders for the primitive parameters, which cannot take null; they
        // are ignored wherever the mask bit stays set.
        var user_id: Int? = 0
        var member_id: Int? = 0
        var name: String? = null
        var picture: String? = null
        // Example: {"user_id":5,"picture":null} clears bits 0 and 3, giving 0xfffffff6, so
        // member_id is 0 and name is null from the defaults, while picture is an explicit null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for either id throws instead of defaulting to 0; a repeated key
                    // overwrites the earlier value.
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    member_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("member_id", "member_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // An explicit null is kept and clears the bit, which yields the same null as
                    // the default.
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    picture = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ScheduleEventInstructorJsonModel>? = this.constructorRef
        val constructor: Constructor<ScheduleEventInstructorJsonModel>
        if (localConstructor == null) {
            // The parameters are two ints, two Strings, the Int mask and the marker type, matching
            // the six arguments below.
            constructor = ScheduleEventInstructorJsonModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            user_id,
            member_id,
            name,
            picture,
            mask0,
            null
        )
    }

    /**
     * A null value throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleEventInstructorJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("member_id")
        intAdapter.toJson(writer, value.member_id)
        writer.name("name")
        // A null name or picture reaches the writer as JSON null, and serializeNulls on the writer
        // decides whether the key appears.
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("picture")
        nullableStringAdapter.toJson(writer, value.picture)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleEventInstructorJsonModel)"
}
