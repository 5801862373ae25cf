/*
 * Reads and writes ImagesJsonModel as a JSON object with the single key Thumb, following Moshi's
 * JsonAdapter contract. Reading walks the object's names, keeps the Thumb string and skips every
 * other key. Writing emits exactly that one key.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImagesJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ImagesJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Thumb")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Thumb")

    override fun fromJson(reader: JsonReader): ImagesJsonModel {
        var thumb: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for Thumb fails here with unexpectedNull. If Thumb appears twice,
                // the last value wins.
                0 -> thumb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumb", "Thumb", reader)
                -1 -> {
                    // Unknown names give -1 and are skipped together with their value, so extra
                    // server fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImagesJsonModel(
            thumb = thumb ?: throw Util.missingProperty("thumb", "Thumb", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImagesJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Thumb")
        stringAdapter.toJson(writer, value_.thumb)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ImagesJsonModel").append(')')
    }
}
