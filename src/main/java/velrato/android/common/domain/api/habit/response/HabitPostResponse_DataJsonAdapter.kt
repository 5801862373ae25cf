/*
 * Reads and writes HabitPostResponse.Data, whose only field is guid. fromJson skips every other
 * key and clears bit 0 of mask0 when guid appears. It then builds the value through the
 * default-argument constructor, looked up once and kept in constructorRef.
 */
package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [HabitPostResponse.Data].
 */
internal class HabitPostResponse_DataJsonAdapter(moshi: Moshi) : JsonAdapter<HabitPostResponse.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("guid")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "guid")

    @Volatile
    private var constructorRef: Constructor<HabitPostResponse.Data>? = null

    override fun fromJson(reader: JsonReader): HabitPostResponse.Data {
        var guid: String? = null
        // guid defaults to null, so a missing guid and a guid of JSON null both end as null. The
        // mask only decides whether that null comes from the reader or from the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    guid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<HabitPostResponse.Data>? = this.constructorRef
        val constructor: Constructor<HabitPostResponse.Data>
        if (localConstructor == null) {
            // The parameters are guid, the mask and a marker that is passed as null.
            constructor = HabitPostResponse.Data::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            guid,
            mask0,
            null
        )
    }

    /**
     * A null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: HabitPostResponse.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guid")
        nullableStringAdapter.toJson(writer, value.guid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitPostResponse.Data)"
}
