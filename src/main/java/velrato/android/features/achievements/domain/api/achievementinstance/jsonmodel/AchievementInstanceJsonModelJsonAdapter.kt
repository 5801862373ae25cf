/*
 * Converts between one JSON object and an AchievementInstanceJsonModel using Moshi. fromJson
 * matches each key against options, reads its value with the adapter for its type, and builds the
 * model only after the object ends. It throws if any of the five keys is missing or has a JSON
 * null. toJson writes the five keys in a fixed order, using the same three adapters.
 */
package velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [AchievementInstanceJsonModel].
 */
internal class AchievementInstanceJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<AchievementInstanceJsonModel>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers 0 to 4 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ach_id", "deleted", "timestamp_achieved", "progress", "viewed")
    /**
     * This one adapter reads and writes both ach_id and timestamp_achieved.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "ach_id")
    /**
     * This one adapter serves both deleted and viewed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "deleted")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "progress")

    override fun fromJson(reader: JsonReader): AchievementInstanceJsonModel {
        // Every local starts as null, so after the loop a null means the key never appeared.
        var ach_id: Long? = null
        var deleted: Boolean? = null
        var timestamp_achieved: Long? = null
        var progress: Int? = null
        var viewed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a key that is present throws here, during reading, instead of in
                // the missing-key check after the loop.
                0 -> ach_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ach_id", "ach_id", reader)
                1 -> deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                2 -> timestamp_achieved = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_achieved", "timestamp_achieved", reader)
                3 -> progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
                4 -> viewed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewed", "viewed", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name; otherwise the next selectName
                    // would land on the value instead of the next key.
                    reader.skipValue()
                }
            }
        }
        // If a key appears twice, the later value overwrites the earlier one. For example,
        // progress 10 and then progress 20 gives 20.
        reader.endObject()
        // Each absent key throws missingProperty with its name. For example, an object without
        // viewed fails here even when the other four keys are valid.
        return AchievementInstanceJsonModel(
            ach_id = ach_id ?: throw Util.missingProperty("ach_id", "ach_id", reader),
            deleted = deleted ?: throw Util.missingProperty("deleted", "deleted", reader),
            timestamp_achieved = timestamp_achieved ?: throw Util.missingProperty("timestamp_achieved", "timestamp_achieved", reader),
            progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
            viewed = viewed ?: throw Util.missingProperty("viewed", "viewed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AchievementInstanceJsonModel?) {
        // This adapter does not accept null. A caller that needs null output wraps it with
        // nullSafe, as the message says.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as in options, with every field included.
        writer.beginObject()
        writer.name("ach_id")
        longAdapter.toJson(writer, value.ach_id)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value.deleted)
        writer.name("timestamp_achieved")
        longAdapter.toJson(writer, value.timestamp_achieved)
        writer.name("progress")
        intAdapter.toJson(writer, value.progress)
        writer.name("viewed")
        booleanAdapter.toJson(writer, value.viewed)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AchievementInstanceJsonModel)"
}
