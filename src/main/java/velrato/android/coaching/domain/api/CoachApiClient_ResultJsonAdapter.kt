/*
 * Reads and writes the one-field envelope CoachApiClient.Result around a payload of any type T. It
 * hands the payload to the adapter Moshi resolves for the single type argument given at
 * construction. fromJson keeps only the "result" member and skips every other name, and toJson
 * writes that member alone. An absent or null payload leaves result null.
 */
package velrato.android.coaching.domain.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

/**
 * JsonAdapter for [CoachApiClient.Result].
 */
internal class CoachApiClient_ResultJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<CoachApiClient.Result<T>>() {
    init {
        // Result has exactly one type parameter, so any other count is a wrong generic lookup and
        // construction fails with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type(s) for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val nullableTAdapter: JsonAdapter<T?> =
            moshi.adapter(types[0], emptySet(), "result")

    override fun fromJson(reader: JsonReader): CoachApiClient.Result<T> {
        var result: T? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result = nullableTAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CoachApiClient.Result(
            result = result
        )
    }

    override fun toJson(writer: JsonWriter, value: CoachApiClient.Result<T>?) {
        // Accepts non-null values only, so a nullable Result has to go through the nullSafe
        // wrapper of this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        nullableTAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CoachApiClient.Result)"
}
