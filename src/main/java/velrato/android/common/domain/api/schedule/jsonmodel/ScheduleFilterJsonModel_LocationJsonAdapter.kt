/*
 * Converts between a JSON object with an "id" int and a "name" string and
 * ScheduleFilterJsonModel.Location with Moshi. fromJson reads the two known keys, skips all others
 * and records which keys it saw in a bit mask. It then calls the reflected default-argument
 * constructor, cached in constructorRef, so that missing keys take the class defaults. toJson
 * writes both fields back.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ScheduleFilterJsonModel.Location].
 */
internal class ScheduleFilterJsonModel_LocationJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleFilterJsonModel.Location>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    /**
     * The id goes through Moshi's Int adapter. A value that is not a whole number within Int range
     * makes the read fail instead of being truncated.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<ScheduleFilterJsonModel.Location>? = null

    override fun fromJson(reader: JsonReader): ScheduleFilterJsonModel.Location {
        var id: Int? = 0
        var name: String? = null
        // Bit 0 stands for id and bit 1 for name. For example, input with only "name" gives -1 and
        // -3 = -3, which leaves bit 0 set, so id takes its declared default and not the 0
        // placeholder.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for name throws instead of using the default. Only a missing key
                    // leaves bit 1 set.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ScheduleFilterJsonModel.Location>? = this.constructorRef
        val constructor: Constructor<ScheduleFilterJsonModel.Location>
        // The constructor is looked up only on the first parse. Later parses on any thread reuse
        // the cached one, and a racing duplicate lookup finds the same constructor.
        if (localConstructor == null) {
            // This is the signature of the synthetic constructor: the int and String properties,
            // the mask, then the marker type, which receives null below.
            constructor = ScheduleFilterJsonModel.Location::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            id,
            name,
            mask0,
            null
        )
    }

    /**
     * A null value throws. Wrapping with nullSafe() is what makes a nullable Location writable.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleFilterJsonModel.Location?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleFilterJsonModel.Location)"
}
