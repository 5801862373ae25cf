/*
 * Converts a six-field credit-history entry between a JSON object and
 * ClubMemberCreditHistoryJsonModel using Moshi. fromJson reads keys in any order and matches each
 * one by its position in options. It decodes each value with a per-type adapter into a local
 * holder, then builds the model once the object closes. toJson writes the same six keys back in a
 * fixed order. The adapters are fetched once from the Moshi instance at construction and reused on
 * every call.
 */
package velrato.android.coaching.domain.api.credit.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [ClubMemberCreditHistoryJsonModel].
 */
@Suppress("ClassName", "NullableProblem")
class ClubMemberCreditHistoryJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClubMemberCreditHistoryJsonModel>() {

    /**
     * selectName reads this key table, and a key's position here is its branch number in fromJson.
     * Reordering it without renumbering the when branches would store values in the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "change",
        "new_amount",
        "note",
        "editor_name",
        "timestamp",
        "is_unlimited"
    )

    /**
     * One Int adapter serves both change and new_amount.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "change")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "note")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "editor_name")
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "timestamp")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "is_unlimited")

    override fun fromJson(reader: JsonReader): ClubMemberCreditHistoryJsonModel {
        reader.beginObject()

        // Each local stays null until its key is seen, and a repeated key overwrites the earlier
        // value. A null left at the end means the key was absent.
        var change: Int? = null
        var new_amount: Int? = null
        var note: String? = null
        var editor_name: String? = null
        var timestamp: Long? = null
        var is_unlimited: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> change = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("change", "change", reader)

                1 -> new_amount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("new_amount", "new_amount", reader)

                // note is the only field that may be a JSON null or missing entirely; both cases
                // leave it null instead of throwing.
                2 -> note = nullableStringAdapter.fromJson(reader)
                3 -> editor_name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("editor_name", "editor_name", reader)

                4 -> timestamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)

                5 -> is_unlimited = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("is_unlimited", "is_unlimited", reader)

                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // here before its value. This lets unknown keys such as "extra" pass without
                    // error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object is read. For example, {"change":
        // -2, "new_amount": 5, "editor_name": "x", "timestamp": 1} fails here on is_unlimited,
        // while adding "is_unlimited": false yields a model with note null.
        return ClubMemberCreditHistoryJsonModel(
            change = change ?: throw Util.missingProperty("change", "change", reader),
            new_amount = new_amount ?: throw Util.missingProperty("new_amount", "new_amount", reader),
            note = note,
            editor_name = editor_name ?: throw Util.missingProperty("editor_name", "editor_name", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            is_unlimited = is_unlimited ?: throw Util.missingProperty("is_unlimited", "is_unlimited", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClubMemberCreditHistoryJsonModel?) {
        // This adapter handles only a present model and does not write a null itself.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("change")
        intAdapter.toJson(writer, value.change)
        writer.name("new_amount")
        intAdapter.toJson(writer, value.new_amount)
        writer.name("note")
        // A null note goes through the nullable adapter rather than failing.
        nullableStringAdapter.toJson(writer, value.note)
        writer.name("editor_name")
        stringAdapter.toJson(writer, value.editor_name)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("is_unlimited")
        booleanAdapter.toJson(writer, value.is_unlimited)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the model type, with no field values.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ClubMemberCreditHistoryJsonModel"})"
    }
}
