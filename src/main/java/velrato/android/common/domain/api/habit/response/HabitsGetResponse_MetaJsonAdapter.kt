/*
 * Converts HabitsGetResponse.Meta to and from a JSON object with the keys page, limit, total and
 * has_more. fromJson reads whichever keys are present into locals and records in a bitmask which
 * ones it saw. It then hands the values and the mask to the Meta constructor that fills Kotlin
 * defaults for the rest; that constructor is found by reflection once and cached in
 * constructorRef. toJson writes all four properties in a fixed order through the same two delegate
 * adapters, so the names in options, the when cases and toJson must stay in step with Meta's
 * parameter order.
 */
package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [HabitsGetResponse.Meta].
 */
internal class HabitsGetResponse_MetaJsonAdapter(moshi: Moshi) : JsonAdapter<HabitsGetResponse.Meta>() {
    /**
     * The index of each name is the case number in fromJson's when (0 page, 1 limit, 2 total, 3
     * has_more), so reordering the names without reordering the cases would assign values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page", "limit", "total", "has_more")
    /**
     * One Int adapter serves page, limit and total; the last argument only labels it.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "page")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "has_more")

    @Volatile
    private var constructorRef: Constructor<HabitsGetResponse.Meta>? = null

    override fun fromJson(reader: JsonReader): HabitsGetResponse.Meta {
        // Zero and false are placeholders that are passed even when a key is absent. The
        // constructor ignores them wherever the mask bit is still set, but they must be non-null
        // because the matching parameters are primitives.
        var page: Int? = 0
        var limit: Int? = 0
        var total: Int? = 0
        var has_more: Boolean? = false
        // With all 32 bits set, every parameter takes its default; each key read clears its own
        // bit, from bit 0 for page to bit 3 for has_more. Example: an object with only page and
        // has_more gives -1 & 0xfffffffe & 0xfffffff7 = 0xfffffff6, so limit and total get Meta's
        // defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws the exception from Util.unexpectedNull instead
                    // of falling back to the default; a repeated key just overwrites the earlier
                    // value.
                    page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    has_more = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_more", "has_more", reader)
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
        val localConstructor: Constructor<HabitsGetResponse.Meta>? = this.constructorRef
        val constructor: Constructor<HabitsGetResponse.Meta>
        if (localConstructor == null) {
            // The parameters are the four properties, then the Int mask, then the marker type,
            // matching the two extra arguments passed to newInstance below.
            constructor = HabitsGetResponse.Meta::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // The trailing null fills the marker parameter; any exception thrown inside the
        // constructor reaches the caller wrapped by reflection.
        return constructor.newInstance(
            page,
            limit,
            total,
            has_more,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: HabitsGetResponse.Meta?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written every time, so JSON produced here and read back sets all four
        // mask bits clear.
        writer.beginObject()
        writer.name("page")
        intAdapter.toJson(writer, value.page)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value.has_more)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HabitsGetResponse.Meta)"
}
