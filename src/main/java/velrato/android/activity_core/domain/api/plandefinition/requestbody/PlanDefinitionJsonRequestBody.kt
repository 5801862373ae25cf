/*
 * Builds the JSON body for saving a plan definition. The constructor writes the plan's top-level
 * fields, then the per-day activity structure from buildActDays. Each day becomes an inner array
 * of activity objects with the activity definition id, the edit time in seconds, set amounts and
 * rests, set mode, rest and superset fields. JSON errors are logged rather than thrown. A failing
 * field leaves a partly filled object, and a failing activity is left out of its day.
 */
package velrato.android.activity_core.domain.api.plandefinition.requestbody

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.logging.Logger
import org.json.JSONArray
import org.json.JSONException

@Suppress("LeakingThis")
class PlanDefinitionJsonRequestBody(name: String?, goal: Goal, difficulty: Difficulty, privacy: Privacy, duration: Long, description: String?, equipmentKeys: MutableList<String>?, daysWithActivities: MutableList<MutableList<Activity>>?, thumbnail: String?, dayNames: MutableList<String>?) : JsonObject() {

    init {
        // A JSONException stops the remaining puts, but keys already written stay in the object.
        try {
            put("name", name)
            put("goal", goal.id)
            put("difficulty", difficulty.id)
            put("privacy_setting", privacy.technicalValue)
            put("duration", duration)
            put("description", description)
            // With the platform org.json, a null list gives an empty array rather than a missing
            // key.
            put("equipment_keys", JSONArray(equipmentKeys))
            put("act_days", buildActDays(daysWithActivities))
            put("day_names", JSONArray(dayNames))
            putNonEmptyString("thumb", thumbnail)
        } catch (e: JSONException) {
            Logger.log(e)
        }
    }

    // One JSON array per day, each holding the JSON of that day's activities
    fun buildActDays(daysWithActivities: List<List<Activity>>?): JSONArray {
        val jsonActDays = JSONArray()

        // A null list still yields an empty act_days array, so the key is always present.
        if (daysWithActivities == null) {
            return jsonActDays
        }

        for (day in daysWithActivities) {
            val jsonDay = JSONArray()

            for (activity in day) {
                val jsonActivity = try {
                    JsonObject().apply {
                        put("act_id", activity.activityDefinitionId)
                        put("timestamp_edit", activity.modified.toSeconds())
                        putIntIfPositive("duration", activity.duration.inSeconds().toInt())
                        val jsonReps = JSONArray()
                        val jsonRest = JSONArray()

                        // reps and rest_sets are parallel arrays, with set i's amount and rest at
                        // index i. For example, three sets of 10 with rest 60 give [10,10,10] and
                        // [60,60,60].
                        for (set in activity.sets) {
                            jsonReps.put(set.amount)
                            jsonRest.put(set.restPeriod)
                        }

                        val setType = activity.setType
                        val setTypeIsSeconds = setType == SetType.SECONDS

                        put("time_based", setTypeIsSeconds)

                        // For set types other than REPS and SECONDS, neither reps key is written,
                        // though rest_sets still is.
                        if (setType == SetType.REPS) {
                            put("reps", jsonReps)
                        } else if (setTypeIsSeconds) {
                            put("time_reps", jsonReps)
                        }
                        put("rest_sets", jsonRest)
                        putIntIfPositive("rest_after_exercise", activity.restAfterExercise)
                        put("superset_with_next_act", activity.superset)
                        if (!activity.coachNote.isNullOrEmpty()) {
                            put("note", activity.coachNote)
                        }
                    }
                } catch (e: JSONException) {
                    Logger.log(e)
                    null
                }

                // An activity whose JSON failed is null here and is skipped, so a day array can be
                // shorter than that day's list.
                jsonActivity?.let { jsonDay.put(it) }
            }

            // Days are added even when empty, so the outer array keeps the input's day order and
            // count.
            jsonActDays.put(jsonDay)
        }

        return jsonActDays
    }
}
