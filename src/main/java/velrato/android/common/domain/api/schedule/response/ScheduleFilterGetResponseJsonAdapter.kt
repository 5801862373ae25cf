/*
 * Converts between the schedule filter response JSON and ScheduleFilterGetResponse with Moshi.
 * fromJson reads the four known keys in any order, skips all others and clears a mask bit for each
 * key it finds. It then calls the data class's default-argument constructor, found by reflection
 * once and cached, so missing keys take the declared defaults: 0, "", 0 and null. The nested
 * "result" object is read and written by whatever adapter Moshi supplies for
 * ScheduleFilterJsonModel. toJson writes the four keys in declaration order.
 */
package velrato.android.common.domain.api.schedule.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleFilterJsonModel

/**
 * JsonAdapter for [ScheduleFilterGetResponse].
 */
internal class ScheduleFilterGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleFilterGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage", "timestamp", "result")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "statuscode")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "statusmessage")
    /**
     * The name "timestamp" is passed only as the field name for this lookup. The adapter itself is
     * Moshi's plain Long adapter.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "timestamp")
    /**
     * The adapter is looked up once, when this adapter is constructed, so every parse reuses it.
     */
    private val nullableScheduleFilterJsonModelAdapter: JsonAdapter<ScheduleFilterJsonModel?> =
            moshi.adapter(ScheduleFilterJsonModel::class.java, emptySet(), "result")

    @Volatile
    private var constructorRef: Constructor<ScheduleFilterGetResponse>? = null

    override fun fromJson(reader: JsonReader): ScheduleFilterGetResponse {
        var statuscode: Int? = 0
        var statusmessage: String? = null
        var timestamp: Long? = 0L
        var result: ScheduleFilterJsonModel? = null
        // Bits 0 to 3 stand for statuscode, statusmessage, timestamp and result (values 1, 2, 4,
        // 8). For example, input with only "result" gives -1 and -9 = -9. Bits 0 to 2 stay set, so
        // statuscode and timestamp become 0 and statusmessage becomes "".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Non-null properties reject an explicit JSON null with a JsonDataException
                    // that names the property and the reader path.
                    statuscode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statuscode", "statuscode", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    statusmessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusmessage", "statusmessage", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // An explicit null is accepted here and clears bit 3, giving null, which
                    // matches the declared default for a missing key.
                    result = nullableScheduleFilterJsonModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is dropped together with its whole value, nested content
                    // included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A single read of the volatile field. A racing first parse may repeat the lookup, but
        // both threads store the same constructor.
        val localConstructor: Constructor<ScheduleFilterGetResponse>? = this.constructorRef
        val constructor: Constructor<ScheduleFilterGetResponse>
        if (localConstructor == null) {
            // The signature is the four property types in order, then the mask int and the
            // DefaultConstructorMarker type. It must stay in step with the data class's primary
            // constructor.
            constructor = ScheduleFilterGetResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, ScheduleFilterJsonModel::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            statuscode,
            statusmessage,
            timestamp,
            result,
            mask0,
            null
        )
    }

    /**
     * A null response throws. Wrap the adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleFilterGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statuscode")
        intAdapter.toJson(writer, value.statuscode)
        writer.name("statusmessage")
        stringAdapter.toJson(writer, value.statusmessage)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("result")
        // A null result is passed to the writer as null. Whether the pair is emitted depends on
        // the writer's serializeNulls setting.
        nullableScheduleFilterJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleFilterGetResponse)"
}
