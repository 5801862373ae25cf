/*
 * Moshi adapter for the club event GET reply envelope: statuscode, statusmessage, result_count,
 * timestamp and the result list. fromJson reads the keys in any order, skips unknown ones and
 * builds the response only once all five are present. toJson writes the five keys back in a fixed
 * order. Any missing or null field throws JsonDataException.
 */
package velrato.android.virtuagym.domain.api.clubevent.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.virtuagym.domain.api.clubevent.jsonmodel.ClubEventJsonModel

/**
 * JsonAdapter for [ClubEventGetResponse].
 */
internal class ClubEventGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ClubEventGetResponse>() {
    /**
     * Positions 0 to 4 must stay in step with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage", "result_count", "timestamp", "result")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "statuscode")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "statusmessage")
    /**
     * Shared by result_count and timestamp.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "result_count")
    /**
     * The parameterized List type makes Moshi supply a list adapter that hands each element to the
     * ClubEventJsonModel adapter. So one malformed event, such as one lacking event_id, fails the
     * entire response.
     */
    private val listOfClubEventJsonModelAdapter: JsonAdapter<List<ClubEventJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ClubEventJsonModel::class.java), emptySet(), "result")

    override fun fromJson(reader: JsonReader): ClubEventGetResponse? {
        reader.beginObject()
        var statuscode: Int? = null
        var statusmessage: String? = null
        var result_count: Long? = null
        var timestamp: Long? = null
        var result: List<ClubEventJsonModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> statuscode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statuscode", "statuscode", reader)
                1 -> statusmessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusmessage", "statusmessage", reader)
                2 -> result_count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result_count", "result_count", reader)
                3 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                // An empty array gives an empty list. Only a null or absent result is rejected.
                4 -> result = listOfClubEventJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // result_count is taken as sent. It is never compared with the size of result.
        return ClubEventGetResponse(
            statuscode = statuscode ?: throw Util.missingProperty("statuscode", "statuscode", reader),
            statusmessage = statusmessage ?: throw Util.missingProperty("statusmessage", "statusmessage", reader),
            result_count = result_count ?: throw Util.missingProperty("result_count", "result_count", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            result = result ?: throw Util.missingProperty("result", "result", reader)
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ClubEventGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        listOfClubEventJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClubEventGetResponse)"
}
