/*
 * Serialises one activity into the JSON object sent as a create or update request body. All the
 * work happens in the init block. It writes each field under its API key, some fields directly
 * with put and others through conditional helpers inherited from JsonObject. Strength sets are
 * split into three parallel arrays.
 */
package velrato.android.activity_core.domain.api.activity.requestbody

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.conversion.Duration
import velrato.android.logging.Logger
import org.json.JSONArray
import org.json.JSONException

class ActivityJsonRequestBody(
        definitionIdRemoteId: Long,
        instanceRemoteId: Long?,
        userId: Long?,
        planDefinitionRemoteId: Long?,
        planInstanceRemoteId: Long?,
        planDayIndex: Int?,
        order: Int,
        plannedFor: Timestamp?,
        modified: Timestamp?,
        done: Boolean,
        kcal: Int,
        duration: Duration,
        distance: Distance,
        speed: Velocity,
        setType: SetType,
        sets: MutableList<StrengthSet>,
        steps: Int?,
        restPeriodAfterExercise: Int?,
        externalActivityId: String?,
        externalOrigin: ExternalOrigin?,
        clientId: String?,
        linkedToNextInOrder: Boolean,
        workoutNote: String,
        personalNote: String,
        originalActivityInstanceId: Long?
) : JsonObject() {

    init {
        // A JSONException at any put stops the rest of the block. The exception is logged, and the
        // object keeps only the keys written before it.
        try {
            // Activity ids
            put("act_id", definitionIdRemoteId)
            putLongIfPositive("act_inst_id", instanceRemoteId)
            putLongIfPositive("user_id", userId)

            // If the activity is part of a plan
            putLongIfPositive("plan_id", planDefinitionRemoteId)
            putLongIfPositive("plan_inst_id", planInstanceRemoteId)
            planDayIndex?.let { put("plan_day_index", it) }

            // Other details
            putIntIfPositive("order", order)
            // done is sent as 1 or 0, while time_based and superset_with_next_act are sent as
            // booleans.
            put("done", if (done) 1 else 0)
            putTimestamp("timestamp", plannedFor)
            putTimestamp("timestamp_edit", modified)
            putIntIfPositive("kcal", kcal)
            // The duration is converted to seconds and narrowed to an Int before it goes to the
            // helper.
            putIntIfPositive("duration", duration.inSeconds().toInt())
            putFloatIfPositive("distance", distance.value)
            putFloatIfPositive("speed", speed.value)
            put("time_based", setType == SetType.SECONDS)

            // Strength sets
            val reps = JSONArray()
            val weights = JSONArray()
            val restSets = JSONArray()

            // Index i of reps, weights and restSets all describe sets[i], so the three arrays stay
            // aligned. An empty sets list yields three empty arrays.
            sets.forEach {
                reps.put(it.amount)
                weights.put(it.weight.value)
                restSets.put(it.restPeriod)
            }
            // The same amounts go under reps for REPS and under time_reps for SECONDS. Any other
            // SetType sends no amounts but still sends weights and rest_sets.
            if (setType == SetType.REPS) {
                put("reps", reps)
            } else if (setType == SetType.SECONDS) {
                put("time_reps", reps)
            }
            put("weights", weights)
            put("rest_sets", restSets)
            putIntIfPositive("steps", steps)
            putIntIfPositive("rest_after_exercise", restPeriodAfterExercise)

            // Synced
            putNonEmptyString("external_activity_id", externalActivityId)
            // A null externalOrigin writes nothing. Otherwise its technicalName goes through the
            // same string helper as the other ids.
            externalOrigin?.let { putNonEmptyString("external_origin", it.technicalName) }
            putNonEmptyString("client_id", clientId)

            // Notes
            put("note", workoutNote)
            put("personal_note", personalNote)

            // Linked to next in order
            put("superset_with_next_act", linkedToNextInOrder)
            putLongIfPositive("original_activity_instance_id", originalActivityInstanceId)

        } catch (e: JSONException) {
            Logger.log(e)
        }
    }
}
