/*
 * Converts MedicalInfoJsonModel to and from JSON by streaming through it field by field. guid,
 * member_id, type and value are optional. timestamp_created, timestamp_edit and deleted are
 * required, and a read fails when one of them is null or absent. toJson writes all seven members
 * in table order.
 */
package velrato.android.coaching.domain.api.medicalinfo.requester

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MedicalInfoJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<MedicalInfoJsonModel>() {
    /**
     * The index of each name is its branch number in fromJson, so keep both in step when adding or
     * moving a name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guid", "member_id", "type", "value", "timestamp_created", "timestamp_edit", "deleted")

    /**
     * Primitive Boolean and Long adapters back the required fields; the boxed Long below handles
     * member_id, which may be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "deleted")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp_created")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "member_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "guid")

    /**
     * Required fields are held as nullable locals so that a member that never appeared can be
     * detected after the loop.
     */
    override fun fromJson(reader: JsonReader): MedicalInfoJsonModel {
        var guid: String? = null
        var member_id: Long? = null
        var type: String? = null
        var value: String? = null
        var timestamp_created: Long? = null
        var timestamp_edit: Long? = null
        var deleted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> guid = nullableStringAdapter.fromJson(reader)
                1 -> member_id = nullableLongAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> value = nullableStringAdapter.fromJson(reader)
                // A JSON null for a required field fails right here with Util.unexpectedNull,
                // naming the field and the reader's path.
                4 -> timestamp_created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_created", "timestamp_created", reader)
                5 -> timestamp_edit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_edit", "timestamp_edit", reader)
                6 -> deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                -1 -> {
                    reader.skipName()
                    // Unknown names are skipped name first, then value, since selectName leaves an
                    // unmatched name unconsumed.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field that never appeared fails here with Util.missingProperty, so an object
        // without deleted throws even when every other key is valid.
        return MedicalInfoJsonModel(
            guid = guid,
            member_id = member_id,
            type = type,
            value = value,
            timestamp_created = timestamp_created ?: throw Util.missingProperty("timestamp_created", "timestamp_created", reader),
            timestamp_edit = timestamp_edit ?: throw Util.missingProperty("timestamp_edit", "timestamp_edit", reader),
            deleted = deleted ?: throw Util.missingProperty("deleted", "deleted", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MedicalInfoJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guid")
        nullableStringAdapter.toJson(writer, value_.guid)
        writer.name("member_id")
        nullableLongAdapter.toJson(writer, value_.member_id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("timestamp_created")
        longAdapter.toJson(writer, value_.timestamp_created)
        writer.name("timestamp_edit")
        longAdapter.toJson(writer, value_.timestamp_edit)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    /**
     * Capacity 42 equals the result length: 21 characters for the prefix, 20 for the class name
     * and 1 for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MedicalInfoJsonModel").append(')')
    }
}
