/*
 * Converts PlanInstanceJsonModel to and from JSON for Moshi; the model has a no-argument
 * constructor and mutable properties. fromJson reads each known key into a local value and sets a
 * matching flag. It then creates the model and assigns only the properties that were present, so
 * absent keys keep the class's initial values: null ids, zero dates and deleted 0. The three id
 * fields accept JSON null. start_date, end_date and deleted fail the parse on null. toJson writes
 * all six keys.
 */
package velrato.android.activity_core.domain.api.planinstance.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [PlanInstanceJsonModel].
 */
internal class PlanInstanceJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<PlanInstanceJsonModel>() {
    /**
     * The key order fixes the indices 0 to 5 used by the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("plan_inst_id", "plan_id", "user_id", "start_date", "end_date", "deleted")
    /**
     * The boxed Long type gives an adapter that can return null; all three id fields share it.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "plan_inst_id")
    /**
     * This adapter reads long values and is used for both dates.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "start_date")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "deleted")

    override fun fromJson(reader: JsonReader): PlanInstanceJsonModel {
        var plan_inst_id: Long? = null
        // Each flag records that its key was present, so only present keys overwrite the model's
        // initial values.
        var plan_inst_idSet: Boolean = false
        var plan_id: Long? = null
        var plan_idSet: Boolean = false
        var user_id: Long? = null
        var user_idSet: Boolean = false
        var start_date: Long? = null
        var start_dateSet: Boolean = false
        var end_date: Long? = null
        var end_dateSet: Boolean = false
        var deleted: Int? = null
        var deletedSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // JSON null is allowed here and stored as null.
                    plan_inst_id = nullableLongAdapter.fromJson(reader)
                    plan_inst_idSet = true
                }
                1 -> {
                    plan_id = nullableLongAdapter.fromJson(reader)
                    plan_idSet = true
                }
                2 -> {
                    user_id = nullableLongAdapter.fromJson(reader)
                    user_idSet = true
                }
                3 -> {
                    // A JSON null date throws JsonDataException naming start_date and the reader's
                    // path, instead of falling back to 0.
                    start_date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start_date", "start_date", reader)
                    start_dateSet = true
                }
                4 -> {
                    end_date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end_date", "end_date", reader)
                    end_dateSet = true
                }
                5 -> {
                    // deleted is read as an int, and null is rejected like the dates.
                    deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    deletedSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are skipped, so extra server fields are
                    // ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the initial values for every key that was absent.
        val instance = PlanInstanceJsonModel(
        )
        if (plan_inst_idSet) instance.plan_inst_id = plan_inst_id
        if (plan_idSet) instance.plan_id = plan_id
        if (user_idSet) instance.user_id = user_id
        // The non-null assertions cannot fail: each flag is set only after a non-null value has
        // been assigned.
        if (start_dateSet) instance.start_date = start_date!!
        if (end_dateSet) instance.end_date = end_date!!
        if (deletedSet) instance.deleted = deleted!!
        return instance
    }

    override fun toJson(writer: JsonWriter, value: PlanInstanceJsonModel?) {
        if (value == null) {
            // A null model cannot be written; callers must wrap the adapter in nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plan_inst_id")
        // Null ids are still written under their keys.
        nullableLongAdapter.toJson(writer, value.plan_inst_id)
        writer.name("plan_id")
        nullableLongAdapter.toJson(writer, value.plan_id)
        writer.name("user_id")
        nullableLongAdapter.toJson(writer, value.user_id)
        writer.name("start_date")
        // Dates are written as the model holds them, with no unit conversion.
        longAdapter.toJson(writer, value.start_date)
        writer.name("end_date")
        longAdapter.toJson(writer, value.end_date)
        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PlanInstanceJsonModel)"
}
