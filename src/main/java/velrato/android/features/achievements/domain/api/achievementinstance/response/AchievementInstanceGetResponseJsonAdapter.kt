/*
 * Reads and writes AchievementInstanceGetResponse, whose properties all have defaults, so any key
 * may be missing. fromJson records each key it reads by clearing a bit in mask0. It then calls
 * Kotlin's defaults constructor, found by reflection, which uses the class default for every bit
 * still set. The constructor lookup is done once and kept in constructorRef for later calls.
 * toJson always writes all five keys.
 */
package velrato.android.features.achievements.domain.api.achievementinstance.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel.AchievementInstanceJsonModel

/**
 * JsonAdapter for [AchievementInstanceGetResponse].
 */
internal class AchievementInstanceGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AchievementInstanceGetResponse>() {
    /**
     * The position of a key here is also its bit in mask0. Index i clears bit i, so statuscode is
     * bit 0 and result is bit 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage", "result_count", "timestamp", "result")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "statuscode")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "statusmessage")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "result_count")
    /**
     * The List type is built with its element type, so Moshi can find an adapter for
     * AchievementInstanceJsonModel elements.
     */
    private val listOfAchievementInstanceJsonModelAdapter: JsonAdapter<List<AchievementInstanceJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AchievementInstanceJsonModel::class.java), emptySet(), "result")

    /**
     * Volatile, so a constructor stored by one thread is seen by others. Two threads racing here
     * only look up the same constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<AchievementInstanceGetResponse>? = null

    override fun fromJson(reader: JsonReader): AchievementInstanceGetResponse {
        // These starting values are only placeholders. When a key is absent its bit stays set, and
        // the constructor uses the class default instead, so statusmessage and result may start as
        // null.
        var statuscode: Int? = 0
        var statusmessage: String? = null
        var result_count: Long? = 0L
        var timestamp: Long? = 0L
        var result: List<AchievementInstanceJsonModel>? = null
        // All bits set means every parameter starts out as using its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    statuscode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statuscode", "statuscode", reader)
                    // 0xfffffffe clears bit 0. Worked example: if only statuscode and result are
                    // read, mask0 ends as -1 with bits 0 and 4 cleared, which is 0xffffffee. Then
                    // statusmessage, result_count and timestamp get "", 0 and 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    statusmessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusmessage", "statusmessage", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    result_count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result_count", "result_count", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A JSON null list throws rather than falling back to the empty-list default.
                    // Only an absent key gets the default.
                    result = listOfAchievementInstanceJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the unknown key's value so the reader stays at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reads the volatile field once into a local, so the check and the use see the same value.
        val localConstructor: Constructor<AchievementInstanceGetResponse>? = this.constructorRef
        val constructor: Constructor<AchievementInstanceGetResponse>
        if (localConstructor == null) {
            // The signature is the five property types, then the Int mask, then the marker type;
            // it must match Kotlin's defaults constructor. If a property is added, removed,
            // reordered or retyped, this lookup throws NoSuchMethodException.
            constructor = AchievementInstanceGetResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // mask0 tells the constructor which arguments to replace with defaults. The trailing null
        // fills the marker parameter.
        return constructor.newInstance(
            statuscode,
            statusmessage,
            result_count,
            timestamp,
            result,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AchievementInstanceGetResponse?) {
        // Null is not accepted here. Wrap the adapter with nullSafe to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including properties that still hold their default values.
        writer.beginObject()
        writer.name("statuscode")
        intAdapter.toJson(writer, value.statuscode)
        writer.name("statusmessage")
        stringAdapter.toJson(writer, value.statusmessage)
        writer.name("result_count")
        longAdapter.toJson(writer, value.result_count)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("result")
        listOfAchievementInstanceJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AchievementInstanceGetResponse)"
}
