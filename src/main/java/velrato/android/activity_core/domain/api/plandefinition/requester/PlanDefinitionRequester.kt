/*
 * Downloads plan definitions and builds each one together with its planned activities.
 * fetchPlanDefinitions copies the caller's query, adds fill_days and sync_from, calls the plan
 * definition API and parses the raw JSON body. Each "result" element goes through fromJson, which
 * maps the definition with PlanDefinitionMapper. fromJson then appends one list of activities for
 * each entry of "act_days", and activityFromJson fills an ActivityJsonModel by hand and converts
 * it with ActivityMapper. Any failure in the call or in parsing is logged and gives an empty list.
 */
package velrato.android.activity_core.domain.api.plandefinition.requester

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import javax.inject.Inject

open class PlanDefinitionRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var planDefinitionMapper: PlanDefinitionMapper
    @Inject lateinit var activityMapper: ActivityMapper
    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * Downloads the plan definitions changed since the timestamp of option, filtered by query.
     * A failed call gives an empty list.
     */
    suspend fun fetchPlanDefinitions(option: CommonSyncTimestampTracker.Options, query: Map<String, String>, isMine: Boolean): List<PlanDefinition> {
        try {
            // The caller's map is copied, so it is not modified; caller values for fill_days or
            // sync_from are overwritten below.
            val params = HashMap(query)
            params["fill_days"] = "1"
            params["sync_from"] = CommonSyncTimestampTracker.getTimestamp(option).toSeconds().toString()
            val response = activityCoreApiClient.getPlanDefinitionApi().get(params)
            // string() consumes the body, so it is read only once here; Retrofit gives a null body
            // for unsuccessful responses.
            val body = response.body()?.string()
            if (response.isSuccessful && body != null) {
                val result = JSONObject(body).optJSONArray("result") ?: JSONArray()
                // One element that fails to parse throws into the catch, so the whole download
                // yields an empty list rather than a partial one.
                return List(result.length()) { index -> fromJson(result.getJSONObject(index), isMine) }
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }
        return emptyList()
    }

    /** A plan definition of the server's JSON (a download's or the preload file's), with its act_days as its activities per day. */
    fun fromJson(json: JSONObject, isMine: Boolean): PlanDefinition {
        val definition = planDefinitionMapper.fromJson(json, isMine)
        // A definition without "act_days" keeps its activitiesPerDay unchanged.
        val days = json.optJSONArray("act_days") ?: JSONArray()
        // The position in act_days becomes the day index, e.g. activities in the third inner array
        // get plan_day_index 2.
        for (day in 0 until days.length()) {
            val activities = days.getJSONArray(day)
            // Days are appended after anything activitiesPerDay already holds, one list per day in
            // array order.
            definition.activitiesPerDay.add(MutableList(activities.length()) { activityFromJson(activities.getJSONObject(it), day) })
        }
        return definition
    }

    private fun activityFromJson(json: JSONObject, day: Int): Activity {
        // Returns null when the key is missing or not an array; a non-numeric element makes getInt
        // throw.
        fun ints(key: String): List<Int>? = json.optJSONArray(key)?.let { array -> List(array.length()) { array.getInt(it) } }
        val model = ActivityJsonModel()
        // act_id is required: a missing or non-numeric value throws and fails the whole parse.
        model.act_id = json.getLong("act_id")
        // isNull is true both for a missing key and for JSON null, so either case gives a null
        // instance id.
        model.act_inst_id = if (!json.isNull("act_inst_id")) json.getLong("act_inst_id") else null
        model.plan_day_index = day
        // The opt getters fall back to 0 or false when a key is missing or has the wrong type.
        model.order = json.optInt("order")
        model.timestamp_edit = json.optLong("timestamp_edit")
        model.duration = json.optLong("duration")
        model.time_based = json.optBoolean("time_based")
        model.reps = ints("reps")
        model.time_reps = ints("time_reps")
        model.rest_sets = ints("rest_sets")
        // Weights are read as doubles and narrowed to float.
        model.weights = json.optJSONArray("weights")?.let { array -> List(array.length()) { array.getDouble(it).toFloat() } }
        model.rest_after_exercise = json.optInt("rest_after_exercise")
        model.superset_with_next_act = json.optBoolean("superset_with_next_act")
        // A missing key or JSON null gives a null note; any other value is taken as its string
        // form.
        model.note = if (json.isNull("note")) null else json.optString("note")
        return activityMapper.fromActivityJsonModel(model)
    }
}
