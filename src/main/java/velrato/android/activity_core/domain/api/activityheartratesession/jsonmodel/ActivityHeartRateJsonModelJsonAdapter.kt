/*
 * Converts ActivityHeartRateJsonModel to and from JSON for Moshi; the model has a single nullable
 * string field. fromJson reads the object and records in a bitmask whether the key was present. It
 * then builds the model through the constructor variant that takes that mask, so an absent key
 * gets the class default. That constructor is looked up by reflection once and cached. toJson
 * always writes the key.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ActivityHeartRateJsonModel].
 */
internal class ActivityHeartRateJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityHeartRateJsonModel>() {
    /**
     * Pre-encoded key names: selectName returns 0 for "tracked_device_json_data" and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tracked_device_json_data")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "tracked_device_json_data")

    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads racing here
     * both look up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ActivityHeartRateJsonModel>? = null

    override fun fromJson(reader: JsonReader): ActivityHeartRateJsonModel {
        var tracked_device_json_data: String? = null
        // Each set bit means "use the default" for the matching constructor parameter; -1 starts
        // with every parameter defaulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tracked_device_json_data = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks the value as given even when it is JSON null, e.g. a
                    // present key turns mask0 from -1 into -2, while an absent key leaves -1 and
                    // the default null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped with their values, so extra server fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ActivityHeartRateJsonModel>? = this.constructorRef
        val constructor: Constructor<ActivityHeartRateJsonModel>
        if (localConstructor == null) {
            // The parameter list is the model's own parameter, then the int mask, then the marker
            // type that tells this constructor variant apart.
            constructor = ActivityHeartRateJsonModel::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // The marker argument is passed as null; only the value and the mask decide the result.
        return constructor.newInstance(
            tracked_device_json_data,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityHeartRateJsonModel?) {
        if (value == null) {
            // A null model cannot be written; callers must wrap the adapter in nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tracked_device_json_data")
        // The key is written even when the value is null.
        nullableStringAdapter.toJson(writer, value.tracked_device_json_data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ActivityHeartRateJsonModel)"
}
