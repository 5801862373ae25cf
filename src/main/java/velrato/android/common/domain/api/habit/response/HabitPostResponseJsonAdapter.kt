/*
 * Reads and writes HabitPostResponse with Moshi. fromJson reads data through Moshi's adapter for
 * HabitPostResponse.Data and timestamp as a long, marking each key seen in mask0. It then builds
 * the response through the default-argument constructor, found by reflection once and kept in
 * constructorRef, so absent keys take the class defaults.
 */
package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [HabitPostResponse].
 */
internal class HabitPostResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HabitPostResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "timestamp")
    private val dataAdapter: JsonAdapter<HabitPostResponse.Data> =
            moshi.adapter(HabitPostResponse.Data::class.java, emptySet(), "data")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<HabitPostResponse>? = null

    override fun fromJson(reader: JsonReader): HabitPostResponse {
        var data: HabitPostResponse.Data? = null
        // Placeholder only: an absent timestamp keeps bit 1 set, and the constructor uses the
        // default of 0.
        var timestamp: Long? = 0L
        // Bit 0 stands for data and bit 1 for timestamp. A body with only timestamp leaves bit 0
        // set, so data becomes an empty Data with a null guid.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for data fails instead of falling back to the empty Data.
                    data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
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
        val localConstructor: Constructor<HabitPostResponse>? = this.constructorRef
        val constructor: Constructor<HabitPostResponse>
        if (localConstructor == null) {
            // The parameters are data, timestamp, the mask and a marker that is passed as null.
            constructor = HabitPostResponse::class.java.getDeclaredConstructor(HabitPostResponse.Data::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            data,
            timestamp,
            mask0,
            null
        )
    }

    /**
     * A null value throws. Otherwise data is written as a nested object and timestamp after it.
     */
    override fun toJson(writer: JsonWriter, value: HabitPostResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitPostResponse)"
}
