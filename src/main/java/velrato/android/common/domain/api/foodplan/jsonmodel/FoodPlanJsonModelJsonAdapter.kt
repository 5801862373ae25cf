/*
 * Reads a FoodPlanJsonModel from a Moshi JsonReader and writes it back by key name. fromJson
 * matches each key against options, parses the value with the adapter for its type into a local,
 * and records that the key was seen. After the object ends, it builds the model with the
 * no-argument constructor and copies only the seen values, so absent keys keep the model's own
 * defaults. toJson writes all eighteen keys in the same order as options.
 */
package velrato.android.common.domain.api.foodplan.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [FoodPlanJsonModel].
 */
internal class FoodPlanJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FoodPlanJsonModel>() {
    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson: index 0 is id and index 17 is timestamp_edit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "diet_id", "pref_weight", "calories", "protein", "fats", "carbs", "daily_need", "start_date", "end_date", "workhours", "workdays", "sleeptime", "active_type", "work_type", "timestamp_created", "timestamp_edit")
    /**
     * Shared by id, start_date, end_date and both timestamps. A JSON null for any of them ends in
     * an exception rather than a stored value.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Used for all eight non-nullable Int keys.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "user_id")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "diet_id")
    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "pref_weight")
    /**
     * Built on the boxed Integer type, so protein, fats and carbs can read JSON null as null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "protein")

    /**
     * Throws when a required key holds JSON null, and fails through reader.beginObject when the
     * value is not an object. A key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): FoodPlanJsonModel {
        // Each key has a value slot and a seen flag. The flag, not the value, later decides
        // whether the model is touched, which lets a nullable key carry an explicit null.
        var id: Long? = null
        var idSet: Boolean = false
        var user_id: Int? = null
        var user_idSet: Boolean = false
        var diet_id: String? = null
        var diet_idSet: Boolean = false
        var pref_weight: Float? = null
        var pref_weightSet: Boolean = false
        var calories: Int? = null
        var caloriesSet: Boolean = false
        var protein: Int? = null
        var proteinSet: Boolean = false
        var fats: Int? = null
        var fatsSet: Boolean = false
        var carbs: Int? = null
        var carbsSet: Boolean = false
        var daily_need: Int? = null
        var daily_needSet: Boolean = false
        var start_date: Long? = null
        var start_dateSet: Boolean = false
        var end_date: Long? = null
        var end_dateSet: Boolean = false
        var workhours: Int? = null
        var workhoursSet: Boolean = false
        var workdays: Int? = null
        var workdaysSet: Boolean = false
        var sleeptime: Int? = null
        var sleeptimeSet: Boolean = false
        var active_type: Int? = null
        var active_typeSet: Boolean = false
        var work_type: Int? = null
        var work_typeSet: Boolean = false
        var timestamp_created: Long? = null
        var timestamp_createdSet: Boolean = false
        var timestamp_edit: Long? = null
        var timestamp_editSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"calories":1800,"extra":1}, calories selects 4, then extra selects -1, and its
            // name and value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    idSet = true
                }
                1 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                    user_idSet = true
                }
                2 -> {
                    // diet_id accepts JSON null and still counts as seen, so an explicit null
                    // clears the field, while an absent key leaves it as the model set it.
                    diet_id = nullableStringAdapter.fromJson(reader)
                    diet_idSet = true
                }
                3 -> {
                    pref_weight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pref_weight", "pref_weight", reader)
                    pref_weightSet = true
                }
                4 -> {
                    calories = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("calories", "calories", reader)
                    caloriesSet = true
                }
                5 -> {
                    // protein, fats and carbs follow the same rule. Here null and absent both end
                    // as null, because FoodPlanJsonModel also starts them at null.
                    protein = nullableIntAdapter.fromJson(reader)
                    proteinSet = true
                }
                6 -> {
                    fats = nullableIntAdapter.fromJson(reader)
                    fatsSet = true
                }
                7 -> {
                    carbs = nullableIntAdapter.fromJson(reader)
                    carbsSet = true
                }
                8 -> {
                    daily_need = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daily_need", "daily_need", reader)
                    daily_needSet = true
                }
                9 -> {
                    start_date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start_date", "start_date", reader)
                    start_dateSet = true
                }
                10 -> {
                    end_date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end_date", "end_date", reader)
                    end_dateSet = true
                }
                11 -> {
                    workhours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workhours", "workhours", reader)
                    workhoursSet = true
                }
                12 -> {
                    workdays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workdays", "workdays", reader)
                    workdaysSet = true
                }
                13 -> {
                    sleeptime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sleeptime", "sleeptime", reader)
                    sleeptimeSet = true
                }
                14 -> {
                    active_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active_type", "active_type", reader)
                    active_typeSet = true
                }
                15 -> {
                    work_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("work_type", "work_type", reader)
                    work_typeSet = true
                }
                16 -> {
                    timestamp_created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_created", "timestamp_created", reader)
                    timestamp_createdSet = true
                }
                17 -> {
                    timestamp_edit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_edit", "timestamp_edit", reader)
                    timestamp_editSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. Building happens only after the whole object is read, so a
        // failure midway leaves no partly filled model.
        reader.endObject()
        // Created with no arguments, so every property first holds the FoodPlanJsonModel
        // initializer value (0, 0f or null).
        val instance = FoodPlanJsonModel(
        )
        // The !! cannot fail for a required key, because its flag is set only after a non-null
        // read. For {"id":7}, only id changes and user_id stays 0.
        if (idSet) instance.id = id!!
        if (user_idSet) instance.user_id = user_id!!
        if (diet_idSet) instance.diet_id = diet_id
        if (pref_weightSet) instance.pref_weight = pref_weight!!
        if (caloriesSet) instance.calories = calories!!
        if (proteinSet) instance.protein = protein
        if (fatsSet) instance.fats = fats
        if (carbsSet) instance.carbs = carbs
        if (daily_needSet) instance.daily_need = daily_need!!
        if (start_dateSet) instance.start_date = start_date!!
        if (end_dateSet) instance.end_date = end_date!!
        if (workhoursSet) instance.workhours = workhours!!
        if (workdaysSet) instance.workdays = workdays!!
        if (sleeptimeSet) instance.sleeptime = sleeptime!!
        if (active_typeSet) instance.active_type = active_type!!
        if (work_typeSet) instance.work_type = work_type!!
        if (timestamp_createdSet) instance.timestamp_created = timestamp_created!!
        if (timestamp_editSet) instance.timestamp_edit = timestamp_edit!!
        return instance
    }

    /**
     * Writes every key, including those still at 0 or null. Whether null values of nullable keys
     * appear in the output follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: FoodPlanJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("diet_id")
        // diet_id, protein, fats and carbs go through nullable adapters, so a null value is handed
        // to the writer as null rather than throwing.
        nullableStringAdapter.toJson(writer, value.diet_id)
        writer.name("pref_weight")
        floatAdapter.toJson(writer, value.pref_weight)
        writer.name("calories")
        intAdapter.toJson(writer, value.calories)
        writer.name("protein")
        nullableIntAdapter.toJson(writer, value.protein)
        writer.name("fats")
        nullableIntAdapter.toJson(writer, value.fats)
        writer.name("carbs")
        nullableIntAdapter.toJson(writer, value.carbs)
        writer.name("daily_need")
        intAdapter.toJson(writer, value.daily_need)
        writer.name("start_date")
        longAdapter.toJson(writer, value.start_date)
        writer.name("end_date")
        longAdapter.toJson(writer, value.end_date)
        writer.name("workhours")
        intAdapter.toJson(writer, value.workhours)
        writer.name("workdays")
        intAdapter.toJson(writer, value.workdays)
        writer.name("sleeptime")
        intAdapter.toJson(writer, value.sleeptime)
        writer.name("active_type")
        intAdapter.toJson(writer, value.active_type)
        writer.name("work_type")
        intAdapter.toJson(writer, value.work_type)
        writer.name("timestamp_created")
        longAdapter.toJson(writer, value.timestamp_created)
        writer.name("timestamp_edit")
        longAdapter.toJson(writer, value.timestamp_edit)
        writer.endObject()
    }

    /**
     * A fixed label that does not reflect the contents of any model.
     */
    override fun toString(): String = "GeneratedJsonAdapter(FoodPlanJsonModel)"
}
