/*
 * Converts between a JSON object and AchievementDefinitionJsonModel with Moshi. fromJson walks the
 * object's names and maps each one to an index through options. It reads each value with the
 * adapter for its type into a nullable local, then builds the model once the object is closed. The
 * six non-null properties fail on a JSON null and when absent; type, achieved_message and hint may
 * be null or absent. toJson writes all nine names in a fixed order.
 */
package velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [AchievementDefinitionJsonModel].
 */
internal class AchievementDefinitionJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<AchievementDefinitionJsonModel>() {
    /**
     * selectName returns a name's index in this list, so the order here must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ach_id", "name", "url_id", "thumb", "hidden", "points", "type", "achieved_message", "hint")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "ach_id")
    /**
     * Shared by name, url_id and thumb.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "hidden")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "points")
    /**
     * Reads the same String type as stringAdapter and is used for type, achieved_message and hint,
     * whose null results are kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): AchievementDefinitionJsonModel {
        // Locals start null so that, after the loop, null marks a required property the JSON never
        // gave.
        var ach_id: Long? = null
        var name: String? = null
        var url_id: String? = null
        var thumb: String? = null
        var hidden: Boolean? = null
        var points: Int? = null
        var type: String? = null
        var achieved_message: String? = null
        var hint: String? = null
        reader.beginObject()
        // If a name appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with JSON null fails here, before the object is finished.
                0 -> ach_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ach_id", "ach_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> url_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url_id", "url_id", reader)
                3 -> thumb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumb", "thumb", reader)
                4 -> hidden = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hidden", "hidden", reader)
                5 -> points = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points", reader)
                6 -> type = nullableStringAdapter.fromJson(reader)
                7 -> achieved_message = nullableStringAdapter.fromJson(reader)
                8 -> hint = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown names are dropped together with their values, so extra API fields do
                    // not fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required name missing from the object throws here; for example, an object lacking
        // points fails even if all eight other names are present.
        return AchievementDefinitionJsonModel(
            ach_id = ach_id ?: throw Util.missingProperty("ach_id", "ach_id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            url_id = url_id ?: throw Util.missingProperty("url_id", "url_id", reader),
            thumb = thumb ?: throw Util.missingProperty("thumb", "thumb", reader),
            hidden = hidden ?: throw Util.missingProperty("hidden", "hidden", reader),
            points = points ?: throw Util.missingProperty("points", "points", reader),
            type = type,
            achieved_message = achieved_message,
            hint = hint
        )
    }

    override fun toJson(writer: JsonWriter, value: AchievementDefinitionJsonModel?) {
        // A null model throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ach_id")
        longAdapter.toJson(writer, value.ach_id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("url_id")
        stringAdapter.toJson(writer, value.url_id)
        writer.name("thumb")
        stringAdapter.toJson(writer, value.thumb)
        writer.name("hidden")
        booleanAdapter.toJson(writer, value.hidden)
        writer.name("points")
        intAdapter.toJson(writer, value.points)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("achieved_message")
        nullableStringAdapter.toJson(writer, value.achieved_message)
        writer.name("hint")
        nullableStringAdapter.toJson(writer, value.hint)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AchievementDefinitionJsonModel)"
}
