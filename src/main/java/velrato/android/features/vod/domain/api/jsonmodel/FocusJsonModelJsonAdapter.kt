/*
 * Converts FocusJsonModel to and from a JSON object with the keys ID and Name. The JSON key Name
 * maps to the Kotlin property title. Both keys must be present and non-null. Keys may come in any
 * order, unknown keys are skipped, and the model is built only after the whole object has been
 * read.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FocusJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FocusJsonModel>() {
    /**
     * Index 0 matches ID and 1 matches Name. Any other spelling is treated as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Name")

    override fun fromJson(reader: JsonReader): FocusJsonModel {
        var ID: Int? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)
                // Errors name both sides of the mapping, for example property title and key Name.
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "Name", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"Name": "Core"}, the missing ID throws missingProperty for ID/ID.
        return FocusJsonModel(
            ID = ID ?: throw Util.missingProperty("ID", "ID", reader),
            title = title ?: throw Util.missingProperty("title", "Name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FocusJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value_.ID)
        writer.name("Name")
        // The title property is written back under the key Name, so reading and writing use the
        // same JSON shape.
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    /**
     * A capacity of 36 exactly fits the 36 characters of GeneratedJsonAdapter(FocusJsonModel).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("FocusJsonModel").append(')')
    }
}
