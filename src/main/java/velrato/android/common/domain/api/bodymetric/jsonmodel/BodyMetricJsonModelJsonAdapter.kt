/*
 * Converts BodyMetricJsonModel to and from JSON with Moshi's streaming reader and writer. fromJson
 * matches each key against a name table, decodes its value with a per-type adapter and records in
 * a bitmask which properties appeared. It then builds the object by reflection through the data
 * class's default-argument constructor, so absent keys take the declared defaults. toJson writes
 * all nine properties in table order.
 */
package velrato.android.common.domain.api.bodymetric.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [BodyMetricJsonModel].
 */
internal class BodyMetricJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricJsonModel>() {
    /**
     * Name i in this table is both when branch i in fromJson and mask bit i, so adding or moving a
     * name means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric_id", "user_id", "timestamp", "modified", "type", "value", "unit", "manual", "deleted")
    /**
     * The boxed Long type yields an adapter that may return null, which metric_id needs; user_id,
     * timestamp and modified use the primitive Long adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "metric_id")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "user_id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "unit")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "manual")

    /**
     * Filled on the first fromJson call. Volatile makes the stored constructor visible to other
     * threads, and concurrent first calls may each look it up and store the same one.
     */
    @Volatile
    private var constructorRef: Constructor<BodyMetricJsonModel>? = null

    override fun fromJson(reader: JsonReader): BodyMetricJsonModel {
        var metric_id: Long? = null
        var user_id: Long? = 0L
        var timestamp: Long? = 0L
        var modified: Long? = 0L
        var type: String? = null
        var value: String? = null
        var unit: String? = null
        var manual: Boolean? = false
        var deleted: Boolean? = false
        // Starts with all bits set, and each key read clears its own bit. For example, input
        // holding only type and value clears bits 4 and 5, giving 0xffffffcf, so the other seven
        // properties take their declared defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    metric_id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null for a non-nullable property throws the exception built
                    // by Util.unexpectedNull, which carries the reader's path, rather than using
                    // the default.
                    user_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified", "modified", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value", "value", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    manual = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manual", "manual", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<BodyMetricJsonModel>? = this.constructorRef
        val constructor: Constructor<BodyMetricJsonModel>
        if (localConstructor == null) {
            // The types are the nine properties in declaration order, then the Int mask and the
            // marker. Changing the order or a type in BodyMetricJsonModel without updating this
            // list makes the lookup throw NoSuchMethodException.
            constructor = BodyMetricJsonModel::class.java.getDeclaredConstructor(Long::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // For every set bit the constructor ignores the argument, so an absent value key, passed
        // here as null, still comes out as "0", the class default.
        return constructor.newInstance(
            metric_id,
            user_id,
            timestamp,
            modified,
            type,
            value,
            unit,
            manual,
            deleted,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: BodyMetricJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes keys in table order; a null metric_id or unit is handed to the writer as a null
        // value.
        writer.beginObject()
        writer.name("metric_id")
        nullableLongAdapter.toJson(writer, value.metric_id)
        writer.name("user_id")
        longAdapter.toJson(writer, value.user_id)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("modified")
        longAdapter.toJson(writer, value.modified)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value.unit)
        writer.name("manual")
        booleanAdapter.toJson(writer, value.manual)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BodyMetricJsonModel)"
}
