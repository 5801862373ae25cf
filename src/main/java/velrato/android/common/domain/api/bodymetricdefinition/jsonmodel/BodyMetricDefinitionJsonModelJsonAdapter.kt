/*
 * Reads and writes BodyMetricDefinitionJsonModel with Moshi. fromJson decodes the ten keys of the
 * name table with four shared adapters and clears mask bit i for each key i it reads. It then
 * creates the object through the data class's default-argument constructor, which is looked up
 * once and cached. toJson writes all ten keys in the same order.
 */
package velrato.android.common.domain.api.bodymetricdefinition.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [BodyMetricDefinitionJsonModel].
 */
internal class BodyMetricDefinitionJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricDefinitionJsonModel>() {
    /**
     * The when branches and mask bits follow this order: type is 0 and read_only is 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "unit_type", "unit_metric", "unit_imperial", "order", "max", "increment", "pro_only", "read_only")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * One Int adapter serves unit_type, order, max, pro_only and read_only, and one nullable
     * String adapter serves both unit_metric and unit_imperial.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "unit_type")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "unit_metric")
    /**
     * A JSON number is narrowed to Float here, so increment keeps only float precision.
     */
    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "increment")

    @Volatile
    private var constructorRef: Constructor<BodyMetricDefinitionJsonModel>? = null

    override fun fromJson(reader: JsonReader): BodyMetricDefinitionJsonModel {
        var type: String? = null
        var name: String? = null
        var unit_type: Int? = 0
        var unit_metric: String? = null
        var unit_imperial: String? = null
        var order: Int? = 0
        var max: Int? = 0
        // The local starts at 0f, but an absent increment key keeps bit 7 set, so the constructor
        // applies the declared default 1f instead.
        var increment: Float? = 0f
        var pro_only: Int? = 0
        var read_only: Int? = 0
        // Example: input holding only type and name clears bits 0 and 1, giving 0xfffffffc.
        // unit_type, order, max, pro_only and read_only become 0, both units become null and
        // increment becomes 1f.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for type, name or any numeric property throws from
                    // Util.unexpectedNull; only unit_metric and unit_imperial accept null.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    unit_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit_type", "unit_type", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    unit_metric = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    unit_imperial = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    increment = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("increment", "increment", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    pro_only = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pro_only", "pro_only", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    read_only = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read_only", "read_only", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<BodyMetricDefinitionJsonModel>? = this.constructorRef
        val constructor: Constructor<BodyMetricDefinitionJsonModel>
        if (localConstructor == null) {
            // The types are the ten properties in declaration order, then the Int mask and the
            // marker. The Int just before the marker is the mask, not a property, so any property
            // change in BodyMetricDefinitionJsonModel must be mirrored here.
            constructor = BodyMetricDefinitionJsonModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // type and name can be null here only while their bits are set, and the constructor then
        // supplies the empty-string default.
        return constructor.newInstance(
            type,
            name,
            unit_type,
            unit_metric,
            unit_imperial,
            order,
            max,
            increment,
            pro_only,
            read_only,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: BodyMetricDefinitionJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key in table order; null unit_metric or unit_imperial values are passed to
        // the writer as nulls.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("unit_type")
        intAdapter.toJson(writer, value.unit_type)
        writer.name("unit_metric")
        nullableStringAdapter.toJson(writer, value.unit_metric)
        writer.name("unit_imperial")
        nullableStringAdapter.toJson(writer, value.unit_imperial)
        writer.name("order")
        intAdapter.toJson(writer, value.order)
        writer.name("max")
        intAdapter.toJson(writer, value.max)
        writer.name("increment")
        floatAdapter.toJson(writer, value.increment)
        writer.name("pro_only")
        intAdapter.toJson(writer, value.pro_only)
        writer.name("read_only")
        intAdapter.toJson(writer, value.read_only)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BodyMetricDefinitionJsonModel)"
}
