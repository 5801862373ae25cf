/*
 * Converts ScheduleEventLinkJsonModelRetroFit to and from an object with title, url and
 * is_visible_before_booking. fromJson reads the keys that are present, clears a mask bit per key,
 * and builds the model through its default-filling constructor, which is resolved once and cached
 * in constructorRef. Absent keys take the class defaults (null, null, false). toJson always writes
 * all three keys.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ScheduleEventLinkJsonModelRetroFit].
 */
internal class ScheduleEventLinkJsonModelRetroFitJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleEventLinkJsonModelRetroFit>() {
    /**
     * Index 0 is title, 1 is url and 2 is is_visible_before_booking, matching the when cases
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "url", "is_visible_before_booking")
    /**
     * Shared by title and url.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "is_visible_before_booking")

    @Volatile
    private var constructorRef: Constructor<ScheduleEventLinkJsonModelRetroFit>? = null

    override fun fromJson(reader: JsonReader): ScheduleEventLinkJsonModelRetroFit {
        var title: String? = null
        var url: String? = null
        // false is only a placeholder for the primitive boolean parameter and is ignored while bit
        // 2 stays set.
        var is_visible_before_booking: Boolean? = false
        // Example: {"url":"x"} clears bit 1 only, giving 0xfffffffd, so title stays null and the
        // flag is false by default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is accepted and clears the bit, with the same result as an
                    // absent key.
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null for the flag throws instead of defaulting to false.
                    is_visible_before_booking = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_visible_before_booking", "is_visible_before_booking", reader)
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
        val localConstructor: Constructor<ScheduleEventLinkJsonModelRetroFit>? = this.constructorRef
        val constructor: Constructor<ScheduleEventLinkJsonModelRetroFit>
        if (localConstructor == null) {
            // The parameters are two Strings, the primitive boolean, the Int mask and the marker
            // type.
            constructor = ScheduleEventLinkJsonModelRetroFit::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            title,
            url,
            is_visible_before_booking,
            mask0,
            null
        )
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() when null must be written.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleEventLinkJsonModelRetroFit?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        // A null title or url is passed to the writer as JSON null, and serializeNulls on the
        // writer decides whether the key is emitted.
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("is_visible_before_booking")
        booleanAdapter.toJson(writer, value.is_visible_before_booking)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleEventLinkJsonModelRetroFit)"
}
