/*
 * Moshi adapter that reads and writes a ClubEventJsonModel as one flat JSON object with eight
 * keys. fromJson walks the object once. It matches each key against options and parses the value
 * with the shared string, long or boolean adapter. It builds the model only after endObject.
 * toJson writes the same eight keys in the same fixed order. Every field is required, so a missing
 * or null value throws JsonDataException and never yields a partial event.
 */
package velrato.android.virtuagym.domain.api.clubevent.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * JsonAdapter for [ClubEventJsonModel].
 */
internal class ClubEventJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ClubEventJsonModel>() {
    /**
     * Index order here must match the when branches in fromJson, from 0 for event_id to 7 for
     * modified. Reordering one list without the other puts values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event_id", "user_id", "club_id", "activity_definition_id", "start", "end", "deleted", "modified")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "event_id")
    /**
     * This one adapter is shared by all six long fields: user_id, club_id, activity_definition_id,
     * start, end and modified.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "user_id")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "deleted")

    override fun fromJson(reader: JsonReader): ClubEventJsonModel? {
        reader.beginObject()
        // Each local stays null until its key is read. That null is how a missing key is detected
        // after the loop.
        var event_id: String? = null
        var user_id: Long? = null
        var club_id: Long? = null
        var activity_definition_id: Long? = null
        var start: Long? = null
        var end: Long? = null
        var deleted: Boolean? = null
        var modified: Long? = null
        // If a key appears twice, it is parsed again and the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> event_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event_id", "event_id", reader)
                1 -> user_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                2 -> club_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("club_id", "club_id", reader)
                3 -> activity_definition_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activity_definition_id", "activity_definition_id", reader)
                4 -> start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                5 -> end = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
                6 -> deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                7 -> modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified", "modified", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked only here, after the whole object is consumed. For example,
        // an object with seven valid keys but no modified key still throws Util.missingProperty
        // for modified.
        return ClubEventJsonModel(
            event_id = event_id ?: throw Util.missingProperty("event_id", "event_id", reader),
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            club_id = club_id ?: throw Util.missingProperty("club_id", "club_id", reader),
            activity_definition_id = activity_definition_id ?: throw Util.missingProperty("activity_definition_id", "activity_definition_id", reader),
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader),
            deleted = deleted ?: throw Util.missingProperty("deleted", "deleted", reader),
            modified = modified ?: throw Util.missingProperty("modified", "modified", reader)
        )
    }

    /**
     * Every field is written, including deleted=false and zero longs, so the output always carries
     * all eight keys.
     */
    override fun toJson(writer: JsonWriter, value: ClubEventJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_id")
        stringAdapter.toJson(writer, value.event_id)
        writer.name("user_id")
        longAdapter.toJson(writer, value.user_id)
        writer.name("club_id")
        longAdapter.toJson(writer, value.club_id)
        writer.name("activity_definition_id")
        longAdapter.toJson(writer, value.activity_definition_id)
        writer.name("start")
        longAdapter.toJson(writer, value.start)
        writer.name("end")
        longAdapter.toJson(writer, value.end)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value.deleted)
        writer.name("modified")
        longAdapter.toJson(writer, value.modified)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClubEventJsonModel)"
}
