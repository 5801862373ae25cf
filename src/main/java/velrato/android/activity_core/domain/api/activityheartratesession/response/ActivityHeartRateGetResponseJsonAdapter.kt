/*
 * Moshi adapter that reads and writes ActivityHeartRateGetResponse by hand. It delegates the list
 * to an adapter that it gets from the Moshi instance when it is built. fromJson walks the object's
 * keys, keeps only "result", and requires that key to be present and non-null. toJson writes that
 * single key.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import velrato.android.activity_core.domain.api.activityheartratesession.jsonmodel.ActivityHeartRateJsonModel

class ActivityHeartRateGetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivityHeartRateGetResponse>() {
    /**
     * selectName returns the index into this list: 0 for "result", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val listOfActivityHeartRateJsonModelAdapter: JsonAdapter<List<ActivityHeartRateJsonModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ActivityHeartRateJsonModel::class.java),
            emptySet(), "result")

    override fun toString(): String = "GeneratedJsonAdapter(ActivityHeartRateGetResponse)"

    override fun fromJson(reader: JsonReader): ActivityHeartRateGetResponse {
        reader.beginObject()

        var result: List<ActivityHeartRateJsonModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys and their values are skipped, so extra fields do not fail
                    // parsing.
                    reader.skipValue()
                }
                0 -> {
                    // If "result" appears twice, the later value overwrites the earlier one.
                    result = listOfActivityHeartRateJsonModelAdapter.fromJson(reader)
                    // An explicit JSON null for "result" fails here rather than being stored.
                    if (result == null) {
                        throw Util.unexpectedNull("result", "result", reader)
                    }
                }
            }
        }
        reader.endObject()
        return ActivityHeartRateGetResponse(
            result = result ?: throw Util.missingProperty("result", "result", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityHeartRateGetResponse?) {
        // A null value is rejected and must go through nullSafe() instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        listOfActivityHeartRateJsonModelAdapter.toJson(writer, value.result)

        writer.endObject()
    }
}
