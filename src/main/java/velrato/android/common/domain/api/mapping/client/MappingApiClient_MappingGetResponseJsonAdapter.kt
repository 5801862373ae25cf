/*
 * Reads and writes MappingApiClient.MappingGetResponse as an object with statuscode and a result
 * list. Each list element is handled by whatever adapter Moshi resolves for MappingResultItem.
 * fromJson collects the keys that are present, tracks them in a mask, and builds the object
 * through its default-filling constructor, which is looked up once and cached. toJson writes both
 * keys in order.
 */
package velrato.android.common.domain.api.mapping.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [MappingApiClient.MappingGetResponse].
 */
internal class MappingApiClient_MappingGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MappingApiClient.MappingGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "result")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "statuscode")
    /**
     * Built from a parameterized List type, so Moshi supplies a collection adapter that delegates
     * each element to the MappingResultItem adapter.
     */
    private val listOfMappingResultItemAdapter: JsonAdapter<List<MappingApiClient.MappingResultItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MappingApiClient.MappingResultItem::class.java), emptySet(), "result")

    /**
     * Filled on the first fromJson call and reused afterwards; a race between first calls only
     * repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MappingApiClient.MappingGetResponse>? = null

    override fun fromJson(reader: JsonReader): MappingApiClient.MappingGetResponse {
        // statuscode starts at 0 because null cannot be passed for the primitive Int parameter.
        // result may start null because List is a reference parameter, and while its mask bit is
        // set the constructor uses emptyList().
        var statuscode: Int? = 0
        var result: List<MappingApiClient.MappingResultItem>? = null
        // Example: a body with only result clears bit 1 and leaves 0xfffffffd, so statuscode comes
        // from its default of 0.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    statuscode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statuscode", "statuscode", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for result throws; an empty array gives an empty list and clears
                    // the bit.
                    result = listOfMappingResultItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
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
        val localConstructor: Constructor<MappingApiClient.MappingGetResponse>? = this.constructorRef
        val constructor: Constructor<MappingApiClient.MappingGetResponse>
        if (localConstructor == null) {
            // List::class.java is the raw type, because the element type is erased at the
            // constructor level.
            constructor = MappingApiClient.MappingGetResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            statuscode,
            result,
            mask0,
            null
        )
    }

    /**
     * Throws on null instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: MappingApiClient.MappingGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statuscode")
        intAdapter.toJson(writer, value.statuscode)
        writer.name("result")
        // The list is written through the same collection adapter, so each element goes out
        // through the MappingResultItem adapter.
        listOfMappingResultItemAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MappingApiClient.MappingGetResponse)"
}
