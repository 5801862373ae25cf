/*
 * Converts PlanInstanceGetResponse to and from JSON for Moshi. fromJson reads the "result" array
 * through a list adapter that delegates each element to the PlanInstanceJsonModel adapter. A
 * bitmask records whether the key was present. The response is built through the constructor
 * variant that takes that mask, so a missing key keeps the default empty list. That constructor is
 * found by reflection once and cached in a volatile field.
 */
package velrato.android.activity_core.domain.api.planinstance.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel

/**
 * JsonAdapter for [PlanInstanceGetResponse].
 */
internal class PlanInstanceGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PlanInstanceGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    /**
     * The parameterized List type makes Moshi supply its collection adapter, with the element
     * adapter for PlanInstanceJsonModel inside.
     */
    private val listOfPlanInstanceJsonModelAdapter: JsonAdapter<List<PlanInstanceJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PlanInstanceJsonModel::class.java), emptySet(), "result")

    @Volatile
    private var constructorRef: Constructor<PlanInstanceGetResponse>? = null

    override fun fromJson(reader: JsonReader): PlanInstanceGetResponse {
        var result: List<PlanInstanceJsonModel>? = null
        // Bit 0 set means "use the default empty list" for result.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for result throws JsonDataException instead of falling
                    // back to the empty list.
                    result = listOfPlanInstanceJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                    // A present key turns mask0 from -1 into -2, so the read list is used; an
                    // absent key leaves -1 and the default applies.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<PlanInstanceGetResponse>? = this.constructorRef
        val constructor: Constructor<PlanInstanceGetResponse>
        if (localConstructor == null) {
            // The parameter list is the List parameter, then the int mask, then the marker type
            // that tells this constructor variant apart.
            constructor = PlanInstanceGetResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            result,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PlanInstanceGetResponse?) {
        if (value == null) {
            // A null response cannot be written; callers must wrap the adapter in nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        listOfPlanInstanceJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PlanInstanceGetResponse)"
}
