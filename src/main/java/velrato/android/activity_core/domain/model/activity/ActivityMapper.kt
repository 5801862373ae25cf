/*
 * Converts Activity entities between three forms: server JSON models, database rows read through a
 * Cursor, and ContentValues to be written to the activity table. Both read paths rebuild the
 * strength sets the same way. One array of amounts (reps or seconds, chosen by the set type) fixes
 * how many sets there are, and weights and rests are matched to it by index. The three unit fields
 * are injected and must be set before any mapping runs, because speed, distance and set weights
 * are wrapped in them. toContentValues writes the columns and encodings that fromCursor reads
 * back, so the two must be changed together.
 */
package velrato.android.activity_core.domain.model.activity

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.util.BitFiddling
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ActivityMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<Activity>,
    Mapper.ContentValuesMapper<Activity>,
    Mapper.JsonModelMapper<JsonModel, Activity>,
    Mapper.JsonRequestBodyMapper<ActivityJsonRequestBody, Activity> {

    /**
     * The stored speed, distance and weight numbers carry no unit. They are written as plain
     * values and, on reading, wrapped in whichever unit is injected at that moment, so changing an
     * injected unit changes how existing rows are read.
     */
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var weightUnit: WeightUnit

    /**
     * Each element is cast to ActivityJsonModel, so any other JsonModel subtype throws
     * ClassCastException. The output keeps the input order, and an empty input gives an empty
     * list.
     */
    override fun toEntities(jsonModels: List<JsonModel>): List<Activity> {
        val activities: MutableList<Activity> = ArrayList()
        var i = 0
        val len = jsonModels.size
        while (i < len) {
            activities.add(fromActivityJsonModel(jsonModels[i] as ActivityJsonModel))
            i++
        }
        return activities
    }

    /**
     * The same cast applies here, so a non-activity model throws instead of returning null.
     */
    override fun toEntity(jsonModel: JsonModel): Activity = fromActivityJsonModel(jsonModel as ActivityJsonModel)

    /**
     * Reads the row the cursor is already positioned on and does not move the cursor. Besides the
     * ActivityTable columns, the row needs the literal "_id" and "actinstid" columns.
     */
    override fun fromCursor(cursor: Cursor): Activity {
        // The duration column holds whole seconds, matching what toContentValues writes with
        // inSeconds().
        var duration = Duration(CursorHelper.getLong(cursor, ActivityTable.durationColumn), TimeUnit.SECONDS)
        val speed = Velocity(CursorHelper.getFloat(cursor, ActivityTable.speedColumn), velocityUnit)
        val distance = Distance(CursorHelper.getFloat(cursor, ActivityTable.distanceColumn), distanceUnit)

        val sets: MutableList<StrengthSet> = ArrayList()
        // If fromId yields anything other than REPS or SECONDS, neither branch below runs and the
        // activity gets an empty set list.
        val setType = SetType.fromId(CursorHelper.getInt(cursor, ActivityTable.setTypeColumn))
        // Decodes the weights blob that toContentValues builds from each float's raw bits.
        val weights = BitFiddling.toFloatArray(CursorHelper.getBlob(cursor, ActivityTable.weightsColumn))
        val restsAfterSets = CursorHelper.getIntArray(cursor, ActivityTable.restsAfterSetsColumn)
        // The amounts array alone decides the set count, and shorter weight or rest arrays are
        // padded. For example, reps [10, 8, 6] with weights [20.0, 22.5] and rests [60] give the
        // sets (10, 20.0, 60), (8, 22.5, 30) and (6, 0, 30). Any extra weights or rests beyond the
        // reps are ignored.
        if (setType === SetType.REPS) {
            val reps = BitFiddling.toIntArray(CursorHelper.getBlob(cursor, ActivityTable.repsColumn))
            if (reps.isNotEmpty()) {
                for (i in reps.indices) {
                    sets.add(StrengthSet(
                        reps[i],
                        Weight(if (i < weights.size) weights[i] else 0f, weightUnit),
                        SetType.REPS,
                        if (i < restsAfterSets.size) restsAfterSets[i] else 30
                    ))
                }
            } else {
                // With no stored reps, a single placeholder set is added: amount 1, weight 0 in KG
                // rather than the injected unit, and rest 30. This means a REPS activity read from
                // the database never has an empty set list.
                sets.add(StrengthSet(1, Weight(0f, WeightUnit.KG), SetType.REPS, 30))
            }
        } else if (setType === SetType.SECONDS) {
            // Seconds are read with getIntArray, the same reader used for rests, not decoded from
            // a blob like reps. This matches toContentValues, which writes seconds with joinItems.
            val secondsInSets = CursorHelper.getIntArray(cursor, ActivityTable.secondsInSetsColumn)
            if (secondsInSets.isNotEmpty()) {
                for (i in secondsInSets.indices) {
                    sets.add(StrengthSet(
                        secondsInSets[i],
                        Weight(if (i < weights.size) weights[i] else 0f, weightUnit),
                        SetType.SECONDS,
                        if (i < restsAfterSets.size) restsAfterSets[i] else 30
                    ))
                }
            } else {
                // This is the same single placeholder set as in the REPS branch, tagged SECONDS.
                sets.add(StrengthSet(1, Weight(0f, WeightUnit.KG), SetType.SECONDS, 30))
            }
        }

        var timestamp: Timestamp? = null
        val timestampMillis = CursorHelper.getLong(cursor, ActivityTable.timestampColumn)
        // A stored value of 0 or less counts as no timestamp and leaves the field null. The
        // modified value below has no such guard.
        if (timestampMillis > 0) {
            timestamp = Timestamp.fromMillis(timestampMillis)
        }
        val modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, ActivityTable.modifiedColumn))
        val coachNote = CursorHelper.getString(cursor, ActivityTable.coachNoteColumn)
        val personalNote = CursorHelper.getString(cursor, ActivityTable.personalNoteColumn)
        val externalActivityId = CursorHelper.getString(cursor, ActivityTable.externalActivityIdColumn)
        // An empty, null or unrecognised origin name maps to a null externalOrigin.
        val externalOrigin =
            ExternalOrigin.fromTechnicalName(CursorHelper.getString(cursor, ActivityTable.externalOriginColumn))
        val eventId = CursorHelper.getString(cursor, ActivityTable.eventIdColumn)
        val originalActivityInstanceId =
            CursorHelper.getNullableLong(cursor, ActivityTable.originalActivityInstanceIdColumn)
        val linkedToNextInOrder = CursorHelper.getBoolean(cursor, ActivityTable.linkedToNextInOrderColumn)
        val clientId = CursorHelper.getString(cursor, ActivityTable.clientIdColumn)

        // id and activityInstanceId are read by the literal names "_id" and "actinstid".
        // toContentValues writes "actinstid" but never writes "_id".
        val activity = Activity(
            id = CursorHelper.getLong(cursor, "_id"),
            activityInstanceId = CursorHelper.getNullableLong(cursor, "actinstid"),
            activityDefinitionId = CursorHelper.getLong(cursor, ActivityTable.activityDefinitionIdColumn),
            userId = CursorHelper.getNullableLong(cursor, ActivityTable.userIdColumn),
            restAfterExercise = CursorHelper.getInt(cursor, ActivityTable.instRestAfterExerciseColumn),
            steps = CursorHelper.getInt(cursor, ActivityTable.stepsColumn),
            duration = duration,
            done = CursorHelper.getBoolean(cursor, ActivityTable.doneColumn),
            kcal = CursorHelper.getInt(cursor, ActivityTable.kcalColumn),
            speed = speed,
            distance = distance,
            planInstanceLocalId = CursorHelper.getNullableLong(cursor, ActivityTable.planInstanceLocalIdColumn),
            planInstanceId = CursorHelper.getNullableLong(cursor, ActivityTable.planInstanceIdColumn),
            planDefinitionLocalId = CursorHelper.getNullableLong(cursor, ActivityTable.planDefinitionLocalIdColumn),
            planId = CursorHelper.getNullableLong(cursor, ActivityTable.planIdColumn),
            dayId = cursor.getColumnIndexOrThrow(ActivityTable.dayIdColumn).let {
                // dayId is read with an explicit isNull check so that a NULL column stays null
                // instead of becoming 0. getColumnIndexOrThrow throws IllegalArgumentException if
                // the cursor lacks the column.
                if (cursor.isNull(it)) null else cursor.getInt(it)
            },
            ordinal = CursorHelper.getInt(cursor, ActivityTable.ordColumn),
            timestamp = timestamp,
            modified = modified,
            sets = sets,
            setType = setType,
            coachNote = coachNote,
            personalNote = personalNote,
            externalActivityId = externalActivityId,
            externalOrigin = externalOrigin,
            superset = linkedToNextInOrder,
            clientId = clientId,
            eventId = eventId,
            originalActivityInstanceId = originalActivityInstanceId,
            dirty = CursorHelper.getBoolean(cursor, ActivityTable.dirtyColumn),
            deleted = CursorHelper.getBoolean(cursor, ActivityTable.deletedColumn)
        )

        return activity
    }

    /**
     * JSON times are in seconds and go through Timestamp.fromSeconds, while the database path uses
     * milliseconds. Local-only fields (id, clientId, planInstanceLocalId, planDefinitionLocalId,
     * originalActivityInstanceId) are left null, and dirty starts false.
     */
    fun fromActivityJsonModel(jsonModel: ActivityJsonModel): Activity {
        // A missing duration becomes 0 seconds. It may be replaced below by strength_duration.
        var duration = Duration(jsonModel.duration ?: 0L, TimeUnit.SECONDS)

        var timestamp: Timestamp? = null
        if (jsonModel.timestamp != null) {
            timestamp = Timestamp.fromSeconds(jsonModel.timestamp!!)
        }
        val modified = Timestamp.fromSeconds(jsonModel.timestamp_edit)
        val speed = Velocity(jsonModel.speed ?: 0f, velocityUnit)
        val distance = Distance(jsonModel.distance ?: 0f, distanceUnit)

        val sets: MutableList<StrengthSet> = ArrayList()
        // time_based true maps to id 1; false or missing maps to id 0.
        val setType = SetType.fromId(if (jsonModel.time_based == true) 1 else 0)
        if (setType === SetType.REPS) {
            // Unlike fromCursor, a null or empty reps list adds no placeholder, so the set list
            // stays empty. A positive strength_duration replaces the general duration only when
            // reps exist. For example, duration 600 and strength_duration 450 give 450 seconds,
            // while a strength_duration of 0 or null keeps 600.
            if (!jsonModel.reps.isNullOrEmpty()) {
                if (jsonModel.strength_duration != null && jsonModel.strength_duration!! > 0) {
                    duration = Duration(jsonModel.strength_duration!!, TimeUnit.SECONDS)
                }
                for (i in jsonModel.reps!!.indices) {
                    val weights = jsonModel.weights
                    val restSets = jsonModel.rest_sets
                    sets.add(StrengthSet(
                        jsonModel.reps!![i],
                        Weight(
                            if (weights != null && i < weights.size) weights[i] else 0f,
                            weightUnit
                        ),
                        SetType.REPS,
                        if (restSets != null && i < restSets.size) restSets[i] else 30
                    ))
                }
            }
        } else if (setType === SetType.SECONDS) {
            // time_reps follows the same rules as reps: there is no placeholder when it is empty,
            // and strength_duration overrides only when it is positive and time_reps is non-empty.
            if (!jsonModel.time_reps.isNullOrEmpty()) {
                if (jsonModel.strength_duration != null && jsonModel.strength_duration!! > 0) {
                    duration = Duration(jsonModel.strength_duration!!, TimeUnit.SECONDS)
                }
                for (i in jsonModel.time_reps!!.indices) {
                    val weights = jsonModel.weights
                    val restSets = jsonModel.rest_sets
                    sets.add(StrengthSet(
                        jsonModel.time_reps!![i],
                        Weight(
                            if (weights != null && i < weights.size) weights[i] else 0f,
                            weightUnit
                        ),
                        SetType.SECONDS,
                        if (restSets != null && i < restSets.size) restSets[i] else 30
                    ))
                }
            }
        }

        val externalOrigin = ExternalOrigin.fromTechnicalName(jsonModel.external_origin)
        // An order of 1 or below, including 0 and negative values, becomes 1. For example, 0
        // becomes 1 and 3 stays 3.
        val ordinal = if (jsonModel.order <= 1) 1 else jsonModel.order
        // An empty note becomes null, while personal_note is passed on as it comes.
        val coachNote = if (!jsonModel.note.isNullOrEmpty()) jsonModel.note else null

        //Get activity object with all fields except for the client stuff
        return Activity(
            id = null,
            activityInstanceId = jsonModel.act_inst_id,
            activityDefinitionId = jsonModel.act_id,
            userId = jsonModel.user_id,
            restAfterExercise = jsonModel.rest_after_exercise,
            steps = jsonModel.steps,
            duration = duration,
            done = jsonModel.done == 1,
            kcal = jsonModel.kcal!!,
            speed = speed,
            distance = distance,
            planInstanceLocalId = null,
            planInstanceId = jsonModel.plan_inst_id,
            planDefinitionLocalId = null,
            planId = jsonModel.plan_id,
            dayId = jsonModel.plan_day_index,
            ordinal = ordinal,
            timestamp = timestamp,
            modified = modified,
            sets = sets,
            setType = setType,
            coachNote = coachNote,
            personalNote = jsonModel.personal_note,
            externalActivityId = jsonModel.external_activity_id,
            externalOrigin = externalOrigin,
            superset = jsonModel.superset_with_next_act ?: false,
            clientId = null,
            eventId = jsonModel.event_id,
            originalActivityInstanceId = null,
            dirty = false,
            deleted = jsonModel.deleted == 1
        )
    }

    /**
     * id is never written, and all other fields go to their ActivityTable columns. The reps or
     * seconds column that does not apply to the activity's set type is given an empty encoding.
     */
    override fun toContentValues(activity: Activity): ContentValues {
        //Create the content values object to return
        val values = ContentValues()

        //Start calculating some values
        val timestamp = activity.timestamp?.getMillis()//Long
        // Holds reps or seconds depending on setType. Both come from set.amount and are split by
        // column below.
        val reps: MutableList<Int> = ArrayList()//List<Int>
        // The three lists are filled in set order, so index i of each stored column belongs to set
        // i. fromCursor relies on this pairing.
        val weights: MutableList<Float> = ArrayList()//List<Float>
        val restSets: MutableList<Int> = ArrayList()//List<Int>
        for (set in activity.sets) {
            reps.add(set.amount)
            weights.add(set.weight.value)
            restSets.add(set.restPeriod)
        }

        // The literal "actinstid" must match the name fromCursor reads.
        values.put("actinstid", activity.activityInstanceId)
        values.put(ActivityTable.activityDefinitionIdColumn, activity.activityDefinitionId)
        values.put(ActivityTable.userIdColumn, activity.userId)
        values.put(ActivityTable.planDefinitionLocalIdColumn, activity.planDefinitionLocalId)
        values.put(ActivityTable.planIdColumn, activity.planId)
        values.put(ActivityTable.planInstanceLocalIdColumn, activity.planInstanceLocalId)
        values.put(ActivityTable.planInstanceIdColumn, activity.planInstanceId)
        values.put(ActivityTable.dayIdColumn, activity.dayId)
        values.put(ActivityTable.ordColumn, activity.ordinal)
        values.put(ActivityTable.doneColumn, if (activity.done) 1 else 0)
        values.put(ActivityTable.dirtyColumn, if (activity.dirty) 1 else 0)
        values.put(ActivityTable.modifiedColumn, activity.modified.getMillis())
        // A null timestamp is stored as null. fromCursor treats any value of 0 or less as no
        // timestamp.
        values.put(ActivityTable.timestampColumn, timestamp)
        values.put(ActivityTable.stepsColumn, activity.steps)
        values.put(ActivityTable.durationColumn, activity.duration.inSeconds())
        values.put(ActivityTable.distanceColumn, activity.distance.value)
        values.put(ActivityTable.speedColumn, activity.speed.value)
        values.put(ActivityTable.kcalColumn, activity.kcal)
        values.put(ActivityTable.coachNoteColumn, activity.coachNote)
        values.put(ActivityTable.personalNoteColumn, activity.personalNote)
        values.put(ActivityTable.eventIdColumn, activity.eventId)
        values.put(ActivityTable.instRestAfterExerciseColumn, activity.restAfterExercise)
        values.put(ActivityTable.linkedToNextInOrderColumn, if (activity.superset) 1 else 0)
        values.put(ActivityTable.externalActivityIdColumn, activity.externalActivityId)
        values.put(ActivityTable.originalActivityInstanceIdColumn, activity.originalActivityInstanceId)
        // If the origin is null the key is left out rather than put as null, so an update built
        // from these values keeps the stored origin instead of clearing it.
        if (activity.externalOrigin != null) {
            values.put(ActivityTable.externalOriginColumn, activity.externalOrigin!!.technicalName)
        }

        // Only generate a new client ID if there is none assigned
        val clientId =
            if (TextUtils.isEmpty(activity.clientId)) UUID.randomUUID().toString() else activity.clientId
        // The generated UUID is not set on the activity, so two calls for an activity without a
        // clientId produce two different ids.
        values.put(ActivityTable.clientIdColumn, clientId)

        values.put(ActivityTable.dirtyColumn, if (activity.dirty) 1 else 0)
        values.put(ActivityTable.deletedColumn, if (activity.deleted) 1 else 0)

        // Writing an empty encoding to the unused column clears amounts left over from the other
        // type. For example, a REPS activity with sets 10 and 8 stores the blob for [10, 8] and an
        // empty seconds column.
        values.put(ActivityTable.setTypeColumn, activity.setType.id)
        if (activity.setType === SetType.REPS) {
            values.put(ActivityTable.repsColumn, BitFiddling.fromIntList(reps))
            values.put(ActivityTable.secondsInSetsColumn, joinItems(ArrayList()))
        } else if (activity.setType === SetType.SECONDS) {
            values.put(ActivityTable.repsColumn, BitFiddling.fromIntList(ArrayList()))
            values.put(ActivityTable.secondsInSetsColumn, joinItems(reps))
        }
        // Weights are stored as the raw int bits of each float
        values.put(
            ActivityTable.weightsColumn, BitFiddling.fromIntArray(
                FloatArray(
                    weights.size)
                { weights[it] }.let { floats -> IntArray(floats.size) { floats[it].toBits() } }))
        // Rests are encoded with joinItems and read back by getIntArray in fromCursor.
        values.put(ActivityTable.restsAfterSetsColumn, joinItems(restSets))

        return values
    }
}
