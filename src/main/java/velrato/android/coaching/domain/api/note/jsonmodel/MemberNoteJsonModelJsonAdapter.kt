/*
 * Converts MemberNoteJsonModel to and from JSON by streaming. Most fields map one to one, but
 * deleted is a Boolean in the model and an integer on the wire. Reading treats any non-zero number
 * as true, and writing emits 1 or 0. note_id, member_id, from_user_avatar and from_user_id may be
 * null; the other five fields are required, and a read fails when one of them is null or missing.
 */
package velrato.android.coaching.domain.api.note.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberNoteJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<MemberNoteJsonModel>() {
    /**
     * Indices in this table drive the when branches in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note_id", "member_id", "timestamp", "note_text", "note_type", "from_user_avatar", "from_user_name", "from_user_id", "deleted")

    /**
     * Reads and writes deleted as an Int rather than a Boolean, so a JSON true or false there is
     * not accepted.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "deleted")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "note_id")

    /**
     * Non-null String adapter for note_text, note_type and from_user_name; from_user_avatar uses
     * the nullable one below.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "note_text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "from_user_avatar")

    override fun fromJson(reader: JsonReader): MemberNoteJsonModel {
        var note_id: Long? = null
        var member_id: Long? = null
        var timestamp: Long? = null
        var note_text: String? = null
        var note_type: String? = null
        var from_user_avatar: String? = null
        var from_user_name: String? = null
        var from_user_id: Long? = null
        var deleted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> note_id = nullableLongAdapter.fromJson(reader)
                1 -> member_id = nullableLongAdapter.fromJson(reader)
                2 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                3 -> note_text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note_text", "note_text", reader)
                4 -> note_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note_type", "note_type", reader)
                5 -> from_user_avatar = nullableStringAdapter.fromJson(reader)
                6 -> from_user_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from_user_name", "from_user_name", reader)
                7 -> from_user_id = nullableLongAdapter.fromJson(reader)
                // Any non-zero value counts as deleted, so 1 or 2 give true and 0 gives false. The
                // int is read first, so a null still fails as unexpectedNull.
                8 -> deleted = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)) != 0
                -1 -> {
                    reader.skipName()
                    // selectName does not consume an unmatched name, hence skipName before
                    // skipValue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields that never appeared fail here with Util.missingProperty, after the whole
        // object has been read.
        return MemberNoteJsonModel(
            note_id = note_id,
            member_id = member_id,
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            note_text = note_text ?: throw Util.missingProperty("note_text", "note_text", reader),
            note_type = note_type ?: throw Util.missingProperty("note_type", "note_type", reader),
            from_user_avatar = from_user_avatar,
            from_user_name = from_user_name ?: throw Util.missingProperty("from_user_name", "from_user_name", reader),
            from_user_id = from_user_id,
            deleted = deleted ?: throw Util.missingProperty("deleted", "deleted", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MemberNoteJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note_id")
        nullableLongAdapter.toJson(writer, value_.note_id)
        writer.name("member_id")
        nullableLongAdapter.toJson(writer, value_.member_id)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("note_text")
        stringAdapter.toJson(writer, value_.note_text)
        writer.name("note_type")
        stringAdapter.toJson(writer, value_.note_type)
        writer.name("from_user_avatar")
        nullableStringAdapter.toJson(writer, value_.from_user_avatar)
        writer.name("from_user_name")
        stringAdapter.toJson(writer, value_.from_user_name)
        writer.name("from_user_id")
        nullableLongAdapter.toJson(writer, value_.from_user_id)
        writer.name("deleted")
        // Writes true as 1 and false as 0, so reading this output back gives the same flag.
        intAdapter.toJson(writer, if (value_.deleted) 1 else 0)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length: 21 characters for the prefix, 19 for "MemberNoteJsonModel"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MemberNoteJsonModel").append(')')
    }
}
