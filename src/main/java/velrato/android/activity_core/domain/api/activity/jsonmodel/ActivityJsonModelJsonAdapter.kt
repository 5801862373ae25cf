/*
 * Converts between ActivityJsonModel and JSON with Moshi's streaming reader and writer. fromJson
 * walks the object once: it maps each key to an index through options, decodes the value with the
 * adapter for its type and records that the key was seen. After the object closes, it builds a
 * default model and copies in only the seen values, so absent keys keep the class defaults while
 * explicit nulls override them. toJson writes all 29 keys in one fixed order. Both directions
 * share the per-type adapters built once in the constructor.
 */
package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [ActivityJsonModel].
 */
internal class ActivityJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityJsonModel>() {
    /**
     * selectName returns a name's position in this list, so the order here must match branches 0
     * to 28 in fromJson. Any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("act_inst_id", "act_id", "user_id", "plan_id", "plan_inst_id", "plan_day_index", "order", "done", "deleted", "timestamp", "timestamp_edit", "kcal", "duration", "strength_duration", "distance", "speed", "steps", "rest_after_exercise", "time_based", "reps", "time_reps", "weights", "rest_sets", "note", "personal_note", "external_activity_id", "external_origin", "event_id", "superset_with_next_act")
    /**
     * Uses the boxed Long type, so a JSON null decodes to null. Shared by act_inst_id, user_id,
     * plan_id, plan_inst_id, timestamp, duration and strength_duration; the name passed is only
     * the first of them.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "act_inst_id")
    /**
     * Primitive long, used for act_id and timestamp_edit, the two Long fields that may not be
     * null.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "act_id")
    /**
     * Nullable ints: plan_day_index, kcal, steps and rest_after_exercise.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "plan_day_index")
    /**
     * Primitive int for order, done and deleted.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "order")
    /**
     * Shared by distance and speed.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "distance")
    /**
     * Shared by time_based and superset_with_next_act.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "time_based")
    /**
     * List of boxed Integer, read for reps, time_reps and rest_sets; a JSON null list decodes to
     * null.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "reps")
    private val nullableListOfFloatAdapter: JsonAdapter<List<Float>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "weights")
    /**
     * Shared by note, personal_note, external_activity_id, external_origin and event_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "note")

    /**
     * Every field is read into a nullable local plus a Set flag. For a nullable field, null alone
     * cannot tell a key that was absent from one sent as null.
     */
    override fun fromJson(reader: JsonReader): ActivityJsonModel {
        var act_inst_id: Long? = null
        var act_inst_idSet: Boolean = false
        var act_id: Long? = null
        var act_idSet: Boolean = false
        var user_id: Long? = null
        var user_idSet: Boolean = false
        var plan_id: Long? = null
        var plan_idSet: Boolean = false
        var plan_inst_id: Long? = null
        var plan_inst_idSet: Boolean = false
        var plan_day_index: Int? = null
        var plan_day_indexSet: Boolean = false
        var order: Int? = null
        var orderSet: Boolean = false
        var done: Int? = null
        var doneSet: Boolean = false
        var deleted: Int? = null
        var deletedSet: Boolean = false
        var timestamp: Long? = null
        var timestampSet: Boolean = false
        var timestamp_edit: Long? = null
        var timestamp_editSet: Boolean = false
        var kcal: Int? = null
        var kcalSet: Boolean = false
        var duration: Long? = null
        var durationSet: Boolean = false
        var strength_duration: Long? = null
        var strength_durationSet: Boolean = false
        var distance: Float? = null
        var distanceSet: Boolean = false
        var speed: Float? = null
        var speedSet: Boolean = false
        var steps: Int? = null
        var stepsSet: Boolean = false
        var rest_after_exercise: Int? = null
        var rest_after_exerciseSet: Boolean = false
        var time_based: Boolean? = null
        var time_basedSet: Boolean = false
        var reps: List<Int>? = null
        var repsSet: Boolean = false
        var time_reps: List<Int>? = null
        var time_repsSet: Boolean = false
        var weights: List<Float>? = null
        var weightsSet: Boolean = false
        var rest_sets: List<Int>? = null
        var rest_setsSet: Boolean = false
        var note: String? = null
        var noteSet: Boolean = false
        var personal_note: String? = null
        var personal_noteSet: Boolean = false
        var external_activity_id: String? = null
        var external_activity_idSet: Boolean = false
        var external_origin: String? = null
        var external_originSet: Boolean = false
        var event_id: String? = null
        var event_idSet: Boolean = false
        var superset_with_next_act: Boolean? = null
        var superset_with_next_actSet: Boolean = false
        // Each pass consumes one name and its value. A key repeated in the object is read again
        // and the later value wins.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is kept and flagged, so it later replaces the model's
                    // default.
                    act_inst_id = nullableLongAdapter.fromJson(reader)
                    act_inst_idSet = true
                }
                1 -> {
                    // A null act_id fails the whole read with a JsonDataException naming the field
                    // and the reader's path, instead of falling back to 0.
                    act_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("act_id", "act_id", reader)
                    act_idSet = true
                }
                2 -> {
                    user_id = nullableLongAdapter.fromJson(reader)
                    user_idSet = true
                }
                3 -> {
                    plan_id = nullableLongAdapter.fromJson(reader)
                    plan_idSet = true
                }
                4 -> {
                    plan_inst_id = nullableLongAdapter.fromJson(reader)
                    plan_inst_idSet = true
                }
                5 -> {
                    plan_day_index = nullableIntAdapter.fromJson(reader)
                    plan_day_indexSet = true
                }
                6 -> {
                    // order, done and deleted below follow the same rule: null is rejected, but
                    // absence is not.
                    order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                    orderSet = true
                }
                7 -> {
                    done = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("done", "done", reader)
                    doneSet = true
                }
                8 -> {
                    deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    deletedSet = true
                }
                9 -> {
                    timestamp = nullableLongAdapter.fromJson(reader)
                    timestampSet = true
                }
                10 -> {
                    // timestamp_edit rejects null the same way, while a missing key still leaves
                    // the default 0.
                    timestamp_edit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp_edit", "timestamp_edit", reader)
                    timestamp_editSet = true
                }
                11 -> {
                    // kcal is nullable here although the model starts it at 0: {"kcal":null} gives
                    // null, while a body without kcal gives 0.
                    kcal = nullableIntAdapter.fromJson(reader)
                    kcalSet = true
                }
                12 -> {
                    duration = nullableLongAdapter.fromJson(reader)
                    durationSet = true
                }
                13 -> {
                    strength_duration = nullableLongAdapter.fromJson(reader)
                    strength_durationSet = true
                }
                14 -> {
                    distance = nullableFloatAdapter.fromJson(reader)
                    distanceSet = true
                }
                15 -> {
                    speed = nullableFloatAdapter.fromJson(reader)
                    speedSet = true
                }
                16 -> {
                    steps = nullableIntAdapter.fromJson(reader)
                    stepsSet = true
                }
                17 -> {
                    rest_after_exercise = nullableIntAdapter.fromJson(reader)
                    rest_after_exerciseSet = true
                }
                18 -> {
                    time_based = nullableBooleanAdapter.fromJson(reader)
                    time_basedSet = true
                }
                19 -> {
                    // Lists are taken whole from the list adapter, and each element must decode as
                    // an Int.
                    reps = nullableListOfIntAdapter.fromJson(reader)
                    repsSet = true
                }
                20 -> {
                    time_reps = nullableListOfIntAdapter.fromJson(reader)
                    time_repsSet = true
                }
                21 -> {
                    weights = nullableListOfFloatAdapter.fromJson(reader)
                    weightsSet = true
                }
                22 -> {
                    rest_sets = nullableListOfIntAdapter.fromJson(reader)
                    rest_setsSet = true
                }
                23 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    noteSet = true
                }
                24 -> {
                    personal_note = nullableStringAdapter.fromJson(reader)
                    personal_noteSet = true
                }
                25 -> {
                    external_activity_id = nullableStringAdapter.fromJson(reader)
                    external_activity_idSet = true
                }
                26 -> {
                    external_origin = nullableStringAdapter.fromJson(reader)
                    external_originSet = true
                }
                27 -> {
                    event_id = nullableStringAdapter.fromJson(reader)
                    event_idSet = true
                }
                28 -> {
                    superset_with_next_act = nullableBooleanAdapter.fromJson(reader)
                    superset_with_next_actSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the entire value, nested arrays and objects included,
                    // leaving the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the loop above stops only once no pairs remain.
        reader.endObject()
        // The no-argument constructor sets every field to its declared default. The copies below
        // overwrite only the fields whose keys were read.
        val instance = ActivityJsonModel(
        )
        // Example: for {"act_id":5,"plan_id":null} only act_id and plan_id are assigned, to 5 and
        // null, while order, done, deleted and timestamp_edit stay 0.
        if (act_inst_idSet) instance.act_inst_id = act_inst_id
        // act_id cannot be null when its flag is set, because branch 1 throws before setting the
        // flag if it decodes null. The same holds for the other !! copies.
        if (act_idSet) instance.act_id = act_id!!
        if (user_idSet) instance.user_id = user_id
        if (plan_idSet) instance.plan_id = plan_id
        if (plan_inst_idSet) instance.plan_inst_id = plan_inst_id
        if (plan_day_indexSet) instance.plan_day_index = plan_day_index
        if (orderSet) instance.order = order!!
        if (doneSet) instance.done = done!!
        if (deletedSet) instance.deleted = deleted!!
        if (timestampSet) instance.timestamp = timestamp
        if (timestamp_editSet) instance.timestamp_edit = timestamp_edit!!
        // Assigning a read null here is what turns kcal's default 0 into null.
        if (kcalSet) instance.kcal = kcal
        if (durationSet) instance.duration = duration
        if (strength_durationSet) instance.strength_duration = strength_duration
        if (distanceSet) instance.distance = distance
        if (speedSet) instance.speed = speed
        if (stepsSet) instance.steps = steps
        if (rest_after_exerciseSet) instance.rest_after_exercise = rest_after_exercise
        if (time_basedSet) instance.time_based = time_based
        if (repsSet) instance.reps = reps
        if (time_repsSet) instance.time_reps = time_reps
        if (weightsSet) instance.weights = weights
        if (rest_setsSet) instance.rest_sets = rest_sets
        if (noteSet) instance.note = note
        if (personal_noteSet) instance.personal_note = personal_note
        if (external_activity_idSet) instance.external_activity_id = external_activity_id
        if (external_originSet) instance.external_origin = external_origin
        if (event_idSet) instance.event_id = event_id
        if (superset_with_next_actSet) instance.superset_with_next_act = superset_with_next_act
        return instance
    }

    /**
     * Writes every key in the order of options, each through the adapter fromJson uses for it.
     */
    override fun toJson(writer: JsonWriter, value: ActivityJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("act_inst_id")
        // Nullable values are written as JSON null. Whether the name and the null appear in the
        // output depends on the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value.act_inst_id)
        writer.name("act_id")
        // act_id, order, done, deleted and timestamp_edit are never null, so they always appear.
        longAdapter.toJson(writer, value.act_id)
        writer.name("user_id")
        nullableLongAdapter.toJson(writer, value.user_id)
        writer.name("plan_id")
        nullableLongAdapter.toJson(writer, value.plan_id)
        writer.name("plan_inst_id")
        nullableLongAdapter.toJson(writer, value.plan_inst_id)
        writer.name("plan_day_index")
        nullableIntAdapter.toJson(writer, value.plan_day_index)
        writer.name("order")
        intAdapter.toJson(writer, value.order)
        writer.name("done")
        intAdapter.toJson(writer, value.done)
        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.name("timestamp_edit")
        longAdapter.toJson(writer, value.timestamp_edit)
        writer.name("kcal")
        // kcal may be null here. With serializeNulls off, the key is left out, and a later
        // fromJson of that output gives 0.
        nullableIntAdapter.toJson(writer, value.kcal)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value.duration)
        writer.name("strength_duration")
        nullableLongAdapter.toJson(writer, value.strength_duration)
        writer.name("distance")
        nullableFloatAdapter.toJson(writer, value.distance)
        writer.name("speed")
        nullableFloatAdapter.toJson(writer, value.speed)
        writer.name("steps")
        nullableIntAdapter.toJson(writer, value.steps)
        writer.name("rest_after_exercise")
        nullableIntAdapter.toJson(writer, value.rest_after_exercise)
        writer.name("time_based")
        nullableBooleanAdapter.toJson(writer, value.time_based)
        writer.name("reps")
        // Lists are written as JSON arrays of numbers, or as null when the field is null.
        nullableListOfIntAdapter.toJson(writer, value.reps)
        writer.name("time_reps")
        nullableListOfIntAdapter.toJson(writer, value.time_reps)
        writer.name("weights")
        nullableListOfFloatAdapter.toJson(writer, value.weights)
        writer.name("rest_sets")
        nullableListOfIntAdapter.toJson(writer, value.rest_sets)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value.note)
        writer.name("personal_note")
        nullableStringAdapter.toJson(writer, value.personal_note)
        writer.name("external_activity_id")
        nullableStringAdapter.toJson(writer, value.external_activity_id)
        writer.name("external_origin")
        nullableStringAdapter.toJson(writer, value.external_origin)
        writer.name("event_id")
        nullableStringAdapter.toJson(writer, value.event_id)
        writer.name("superset_with_next_act")
        nullableBooleanAdapter.toJson(writer, value.superset_with_next_act)
        writer.endObject()
    }

    /**
     * Label returned when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(ActivityJsonModel)"
}
