/*
 * Converts between JSON objects and PaginationStatusJsonModel with Moshi's streaming reader and
 * writer. fromJson walks the object's keys, hands next_page to a nullable string adapter and
 * results_remaining to an Int adapter, and skips every other key. next_page may be null or missing
 * and then stays null, while results_remaining must be present and non-null.
 */
package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [PaginationStatusJsonModel].
 */
internal class PaginationStatusJsonModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<PaginationStatusJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("next_page",
            "results_remaining")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "next_page")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "results_remaining")

    override fun fromJson(reader: JsonReader): PaginationStatusJsonModel? {
        reader.beginObject()
        var next_page: String? = null
        // Kept as Int? so that a missing key can be told apart from a real 0.
        var results_remaining: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so {"next_page":null} and an object without the key
                // both end with next_page null.
                0 -> next_page = nullableStringAdapter.fromJson(reader)
                1 -> results_remaining = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("results_remaining", "results_remaining", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"next_page":"2"} the loop ends with results_remaining still null, and
        // missingProperty throws.
        return PaginationStatusJsonModel(
                next_page = next_page,
                results_remaining = results_remaining ?:
                        throw Util.missingProperty("results_remaining", "results_remaining", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PaginationStatusJsonModel?) {
        // A null value itself is rejected, even though a null next_page field inside it is
        // accepted.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("next_page")
        nullableStringAdapter.toJson(writer, value.next_page)
        writer.name("results_remaining")
        intAdapter.toJson(writer, value.results_remaining)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PaginationStatusJsonModel)"
}
