/*
 * Reads and writes HabitsGetResponse with Moshi. fromJson reads data as a list through Moshi's
 * adapter for HabitJsonModel, meta through the adapter for HabitsGetResponse.Meta and timestamp as
 * a long. It records each key seen in mask0 and builds the response through the default-argument
 * constructor cached in constructorRef. toJson writes the three fields back in order.
 */
package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel

/**
 * JsonAdapter for [HabitsGetResponse].
 */
internal class HabitsGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HabitsGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "meta", "timestamp")
    /**
     * The parameterized List type makes each array element go through Moshi's adapter for
     * HabitJsonModel.
     */
    private val listOfHabitJsonModelAdapter: JsonAdapter<List<HabitJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HabitJsonModel::class.java), emptySet(), "data")
    private val metaAdapter: JsonAdapter<HabitsGetResponse.Meta> =
            moshi.adapter(HabitsGetResponse.Meta::class.java, emptySet(), "meta")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<HabitsGetResponse>? = null

    override fun fromJson(reader: JsonReader): HabitsGetResponse {
        var data: List<HabitJsonModel>? = null
        var meta: HabitsGetResponse.Meta? = null
        // These are placeholders only: an absent key keeps its bit set, and the constructor
        // supplies the default.
        var timestamp: Long? = 0L
        // Bits 0, 1 and 2 stand for data, meta and timestamp. A body with only data clears bit 0,
        // so meta becomes Meta() and timestamp becomes 0. That Meta() has page 1, limit 0, total 0
        // and has_more false.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Any of the three keys given as JSON null fails instead of taking its
                    // default.
                    data = listOfHabitJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "meta", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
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
        val localConstructor: Constructor<HabitsGetResponse>? = this.constructorRef
        val constructor: Constructor<HabitsGetResponse>
        if (localConstructor == null) {
            // The parameters are the list, the meta, the timestamp, the mask and a marker that is
            // passed as null.
            constructor = HabitsGetResponse::class.java.getDeclaredConstructor(List::class.java, HabitsGetResponse.Meta::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            data,
            meta,
            timestamp,
            mask0,
            null
        )
    }

    /**
     * A null value throws. Otherwise each habit in data is written through the list adapter.
     */
    override fun toJson(writer: JsonWriter, value: HabitsGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfHabitJsonModelAdapter.toJson(writer, value.data)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitsGetResponse)"
}
