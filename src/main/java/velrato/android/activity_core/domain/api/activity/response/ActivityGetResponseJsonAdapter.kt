/*
 * Reads an ActivityGetResponse by recording in a bitmask which of its two constructor parameters
 * the JSON supplied. It then calls the constructor Kotlin provides for default arguments, so
 * missing keys get the defaults declared on the data class. That constructor is found by
 * reflection on the first read and cached.
 */
package velrato.android.activity_core.domain.api.activity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel

/**
 * JsonAdapter for [ActivityGetResponse].
 */
internal class ActivityGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "result_count")
    private val listOfActivityJsonModelAdapter: JsonAdapter<List<ActivityJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ActivityJsonModel::class.java), emptySet(), "result")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "result_count")

    /**
     * Volatile, so a constructor cached by one thread is seen by others; two threads racing on the
     * first read both look it up.
     */
    @Volatile
    private var constructorRef: Constructor<ActivityGetResponse>? = null

    override fun fromJson(reader: JsonReader): ActivityGetResponse {
        var result: List<ActivityJsonModel>? = null
        // Starts at 0 rather than null because the constructor's int parameter cannot take null.
        // When the key is absent, its mask bit tells the constructor to use the default instead.
        var result_count: Int? = 0
        // All bits set means every parameter takes its default, and each key read clears its own
        // bit. Reading only result leaves -2; reading both leaves -4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = listOfActivityJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result_count", "result_count", reader)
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
        val localConstructor: Constructor<ActivityGetResponse>? = this.constructorRef
        val constructor: Constructor<ActivityGetResponse>
        if (localConstructor == null) {
            // Parameter types are the list, the primitive int, the int mask and the
            // default-constructor marker, which newInstance receives as null.
            constructor = ActivityGetResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            result,
            result_count,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        listOfActivityJsonModelAdapter.toJson(writer, value.result)
        writer.name("result_count")
        intAdapter.toJson(writer, value.result_count)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ActivityGetResponse)"
}
