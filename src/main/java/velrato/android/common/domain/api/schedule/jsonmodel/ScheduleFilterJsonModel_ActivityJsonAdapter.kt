/*
 * Converts between a JSON object holding an "activity_id" number and
 * ScheduleFilterJsonModel.Activity with Moshi. fromJson reads each known key into a local and
 * clears one bit in a mask for each key it finds. It then calls the Kotlin default-argument
 * constructor, which it finds by reflection and caches in constructorRef, passing the values and
 * the mask. toJson writes the single field back under the same name.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ScheduleFilterJsonModel.Activity].
 */
internal class ScheduleFilterJsonModel_ActivityJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleFilterJsonModel.Activity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("activity_id")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "activity_id")

    @Volatile
    private var constructorRef: Constructor<ScheduleFilterJsonModel.Activity>? = null

    override fun fromJson(reader: JsonReader): ScheduleFilterJsonModel.Activity {
        var activity_id: Long? = 0L
        // Every bit starts set. A set bit tells the synthetic constructor to ignore the value
        // passed for that parameter and use the declared default, so a missing "activity_id" gives
        // the class default and not this 0L placeholder.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws a JsonDataException here and does not fall back to the
                    // default. If the key appears twice, the later value overwrites the earlier
                    // one.
                    activity_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activity_id", "activity_id", reader)
                    // Clears bit 0: -1 and -2 gives -2, so the constructor uses the parsed id.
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
        // The volatile field is read into a local once. If two threads both see null, each looks
        // up the same constructor and the later write wins, which leaves a usable value either
        // way.
        val localConstructor: Constructor<ScheduleFilterJsonModel.Activity>? = this.constructorRef
        val constructor: Constructor<ScheduleFilterJsonModel.Activity>
        if (localConstructor == null) {
            // The parameters are the property, then the mask int, then the
            // DefaultConstructorMarker type. The trailing null passed below fills the marker slot.
            constructor = ScheduleFilterJsonModel.Activity::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            activity_id,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ScheduleFilterJsonModel.Activity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activity_id")
        longAdapter.toJson(writer, value.activity_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleFilterJsonModel.Activity)"
}
