/*
 * Converts MappingApiClient.MappingResultItem to and from an object with type and id. fromJson
 * reads the keys that are present, clears one mask bit per key read, and calls the default-filling
 * constructor, cached after the first reflective lookup, so absent keys take the class defaults.
 * toJson always writes both keys.
 */
package velrato.android.common.domain.api.mapping.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [MappingApiClient.MappingResultItem].
 */
internal class MappingApiClient_MappingResultItemJsonAdapter(moshi: Moshi) : JsonAdapter<MappingApiClient.MappingResultItem>() {
    /**
     * Index 0 is type and 1 is id, matching the when cases in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<MappingApiClient.MappingResultItem>? = null

    override fun fromJson(reader: JsonReader): MappingApiClient.MappingResultItem {
        // type may start null because String is a reference parameter; if the key never appears,
        // its set mask bit makes the constructor use the default "".
        var type: String? = null
        // id starts at 0L because the primitive long parameter cannot take null.
        var id: Long? = 0L
        // Example: {"id":7} clears only bit 1, giving 0xfffffffd, so type falls back to "".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for type throws instead of becoming "".
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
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
        val localConstructor: Constructor<MappingApiClient.MappingResultItem>? = this.constructorRef
        val constructor: Constructor<MappingApiClient.MappingResultItem>
        if (localConstructor == null) {
            // The parameters are String, long, the Int mask and the marker type, in that order.
            constructor = MappingApiClient.MappingResultItem::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            type,
            id,
            mask0,
            null
        )
    }

    /**
     * A null value throws; callers needing null output must wrap this adapter.
     */
    override fun toJson(writer: JsonWriter, value: MappingApiClient.MappingResultItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MappingApiClient.MappingResultItem)"
}
