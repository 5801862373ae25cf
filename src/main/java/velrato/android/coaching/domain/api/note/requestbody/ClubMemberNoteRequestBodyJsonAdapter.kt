/*
 * Converts ClubMemberNoteRequestBody to and from a JSON object through Moshi, with one JSON key
 * per property. fromJson reads the keys in any order into nullable locals, skips keys it does not
 * know, and builds the body only after the whole object is read. toJson writes all six keys in one
 * fixed order, using a shared adapter for each value type.
 */
package velrato.android.coaching.domain.api.note.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClubMemberNoteRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ClubMemberNoteRequestBody>() {
    /**
     * Each name's position in this list is the index that selectName returns, and the cases in
     * fromJson match on that index. Reordering these names without changing those cases would put
     * values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note_id", "member_id", "note_text", "note_type", "timestamp", "deleted")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "deleted")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

    /**
     * The boxed javaObjectType lets this adapter take JSON null for note_id and member_id, which
     * are the only two properties allowed to stay null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "note_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "note_text")

    override fun fromJson(reader: JsonReader): ClubMemberNoteRequestBody {
        var note_id: Long? = null
        var member_id: Long? = null
        var note_text: String? = null
        var note_type: String? = null
        var timestamp: Long? = null
        var deleted: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a known key in options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> note_id = nullableLongAdapter.fromJson(reader)
                1 -> member_id = nullableLongAdapter.fromJson(reader)
                // A JSON null for a required property throws at once, naming the property and the
                // reader's path.
                2 -> note_text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note_text", "note_text", reader)
                3 -> note_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note_type", "note_type", reader)
                4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                5 -> deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                -1 -> {
                    // Both the name and its value must be skipped, or the next loop pass would
                    // read the value as a name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws here once the object is closed, checked in
        // argument order. For example, {"note_text":"x"} fails on note_type. Missing ids simply
        // stay null.
        return ClubMemberNoteRequestBody(
            note_id = note_id,
            member_id = member_id,
            note_text = note_text ?: throw Util.missingProperty("note_text", "note_text", reader),
            note_type = note_type ?: throw Util.missingProperty("note_type", "note_type", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            deleted = deleted ?: throw Util.missingProperty("deleted", "deleted", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClubMemberNoteRequestBody?) {
        if (value_ == null) {
            // Only non-null bodies are written; a null body needs a nullSafe wrapper around this
            // adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note_id")
        nullableLongAdapter.toJson(writer, value_.note_id)
        writer.name("member_id")
        nullableLongAdapter.toJson(writer, value_.member_id)
        writer.name("note_text")
        stringAdapter.toJson(writer, value_.note_text)
        writer.name("note_type")
        stringAdapter.toJson(writer, value_.note_type)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("deleted")
        intAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    /**
     * The 47 passed to buildString only sets the builder's starting capacity.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ClubMemberNoteRequestBody").append(')')
    }
}
