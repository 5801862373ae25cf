/*
 * Converts between JSON objects and CoachClientGetResponse using Moshi's streaming reader and
 * writer. Adapters for the status object and the client list are built once from the Moshi
 * instance and reused on every call. fromJson matches keys against a prebuilt options table, skips
 * unknown keys, and throws if either field is null or absent. toJson writes both fields in a fixed
 * order and refuses a null value.
 */
package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel

/**
 * JsonAdapter for [CoachClientGetResponse].
 */
internal class CoachClientGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CoachClientGetResponse>() {
    /**
     * The key order sets the indexes that selectName returns: 0 for status, 1 for result, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "result")
    private val paginationStatusJsonModelAdapter: JsonAdapter<PaginationStatusJsonModel> =
            moshi.adapter(PaginationStatusJsonModel::class.java, emptySet(), "status")
    private val listOfCoachClientJsonModelAdapter:
            JsonAdapter<List<CoachClientJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CoachClientJsonModel::class.java),
            emptySet(), "result")

    override fun fromJson(reader: JsonReader): CoachClientGetResponse? {
        reader.beginObject()
        var status: PaginationStatusJsonModel? = null
        var result: List<CoachClientJsonModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = paginationStatusJsonModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("status", "status", reader)
                1 -> result = listOfCoachClientJsonModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("result", "result", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the value keeps the reader on the next name, so
                    // {"status":{...},"extra":5,"result":[]} still parses.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is still null here and throws missingProperty, which differs
        // from the unexpectedNull thrown earlier for an explicit JSON null.
        return CoachClientGetResponse(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                result = result ?: throw Util.missingProperty("result", "result", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CoachClientGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        paginationStatusJsonModelAdapter.toJson(writer, value.status)
        writer.name("result")
        listOfCoachClientJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CoachClientGetResponse)"
}
